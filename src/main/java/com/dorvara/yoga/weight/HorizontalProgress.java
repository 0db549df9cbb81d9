/*
 * A horizontal bar View that draws a grey background and a gradient-filled part whose width grows
 * through BarAnimation, and it scales the whole canvas by a distance value. setProgress stores a
 * target and starts an animation whose duration grows with that target. On each frame,
 * currentProgress is computed in pixels using unitWidth, which onDraw derives from the width
 * divided by mMaxProgress. setDistance drives a separate scaling: the horizontal scale follows the
 * chord of a circle with diameter maxDistance, and the vertical scale follows getInterpolations.
 * The animation listener callbacks toggle isAnimation.
 */
package com.dorvara.yoga.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

//实现动画监听类
public class HorizontalProgress extends View implements Animation.AnimationListener {

	private Paint mPaint;// 画笔1
	private Paint mBgPaint;// 画笔2
	private BarAnimation anim;// 动画
	/**
	 * Progress units that span the full width; 360 units fill the whole view.
	 */
	private float mMaxProgress = 360;// 最大进度
	private float currentProgress = 0;// 当前进度
	private float newProgress;// 新的进度
	/**
	 * Set only in onDraw, so before the first draw it is 0 and animation frames give a width of 0.
	 */
	private float unitWidth;// 单位进度的宽度，像素
	private int[] arcColors = new int[] {};// 渐变色
	private boolean isAnimation = false; //是否正在进行动画

	public HorizontalProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 设置进度
	 * 
	 * @param newProgress
	 */
	public void setProgress(float newProgress) {
		if (getVisibility() == View.VISIBLE) {
			this.newProgress = newProgress;
			// 15 ms per progress unit, for example a target of 120 animates over 1800 ms; the
			// target must not be negative, since Animation rejects a negative duration.
			int duration = (int) (15 * (newProgress));
			anim.setDuration(duration);
			startAnimation(anim);
		} else {
			// While hidden, the target is not updated and any running animation is cleared.
			stopAnim();
		}
	}

	float distance = 0;
	float maxDistance = 0;

	public void setDistance(float distance, float maxDistance) {
		this.distance = distance;
		this.maxDistance = maxDistance;
		postInvalidate();
	}

	/**
	 * 停止进度动画
	 * 
	 */
	public void stopAnim() {
		if (anim != null) {
			clearAnimation();
		}
	}

	/**
	 * 改变进度条渐变色
	 * 
	 * @param tColors1
	 *            渐变起始色
	 * @param tColors2
	 *            渐变结束色
	 */
	public void changeColors(int tColors1, int tColors2) {
		// The new pair replaces the gradient colours from the next draw.
		arcColors = new int[] { tColors1, tColors2 };
		invalidate();
	}

	/**
	 * 初始化参数
	 */
	private void init() {
		arcColors = new int[] { 0xFFF90AA9, 0xFF931C80 };

		mBgPaint = new Paint();
		mBgPaint.setAntiAlias(true);
		mBgPaint.setStyle(Paint.Style.FILL);

		mBgPaint.setColor(Color.parseColor("#CBCBCB"));

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#8E1E7F"));
		anim = new BarAnimation();
		anim.setAnimationListener(this);
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		int boundsWidth = getWidth();// 控件宽度
		int boundsHeigh = getHeight();// 控件高度
		unitWidth = (boundsWidth) / mMaxProgress; // 单位进度的宽度，像素
		// Chord length 2*sqrt(r^2 - (r - d)^2) with r = maxDistance/2; for example, maxDistance
		// 200 and distance 50 give 2*sqrt(10000 - 2500), about 173.2.
		float xianchang = (float) (2 * Math.pow((Math.pow(maxDistance / 2, 2) - Math.pow((maxDistance / 2 - distance), 2)), 0.5));
		float maxff = maxDistance / (float) boundsWidth;
		float ff = xianchang / (float) boundsWidth;
		float as = distance / (float) maxDistance;
		float interpolation = getInterpolations(as);
		// In the first half, the horizontal scale is chord / width (173.2 / 400 is about 0.433);
		// the pivot is the top-centre, and the vertical scale follows getInterpolations.
		if (distance <= maxDistance / 2) {
			canvas.scale(ff, interpolation, boundsWidth / 2, 0);
		} else {
			canvas.scale(((1 - ff / (maxff / (1 - maxff)))), interpolation, boundsWidth / 2, 0);
		}
		// 绘制进度条背景
		Rect mRect = new Rect(0, 0, boundsWidth, boundsHeigh);
		canvas.drawRect(mRect, mBgPaint);
		// The gradient spans the whole view, so the filled part shows only the portion of the
		// gradient that lies under it.
		Shader shader = new LinearGradient(0, 0, boundsWidth, boundsHeigh, arcColors, null, Shader.TileMode.CLAMP);

		mPaint.setShader(shader);
		// 使用传递过来的进度
		canvas.drawRect(new Rect(0, 0, (int) currentProgress, boundsHeigh), mPaint);
		// Dividing by unitWidth converts pixels back to progress units; for example, a width of
		// 720 gives unitWidth 2, so 240 px is drawn as "120.0".
		canvas.drawText(currentProgress / unitWidth + "", 0, boundsHeigh, mBgPaint);
		super.onDraw(canvas);
	}

	/**
	 * With mFactor fixed at 1, only the quadratic branch runs: 1 - (1 - x)^2, so 0.5 maps to 0.75.
	 */
	public float getInterpolation(float input) {
		float mFactor = 1.0f;
		// 减速插值，mFactor 为 1 时为二次曲线
		// 当input等于0或者1时，不管mFactor是多少，其都等于0或者1
		float result;
		if (mFactor == 1.0f) {
			result = (float) (1.0f - (1.0f - input) * (1.0f - input));
		} else {
			result = (float) (1.0f - Math.pow((1.0f - input), 2 * mFactor));
		}
		return result;
	}
	
	
	/**
	 * 自己的插值器，当 inpu = 0.5时，返回值 y = 0.5； input > 0.5 时，增长率 y`
	 * 保持增大，直到 inpu = 1.0, 返回值 y = 1.0
	 * @param input
	 * @return
	 */
	public float getInterpolations(float input) {
		// For x up to 0.5 this is 2x - 2x^2, and above that it is 2x^2 - 2x + 1; for example, 0.25
		// gives 0.375 and 0.75 gives 0.625.
		if(input<=0.5){
			return (float) ((2.0f * input) + (Math.pow(input, 2) * -2.0f)); 
		}else{
			return (float) ((-2.0f * input) + (Math.pow(input, 2) * 2.0f)) + 1; 
		}
	}

	/**
	 * dp转成px
	 */
	private int dp2px(int dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dp at density
		// 1.5 gives 4.5 + 0.5, which becomes 5.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 进度动画内部类
	 */
	public class BarAnimation extends Animation {
		public BarAnimation() {
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Target units times unitWidth give pixels, truncated to whole pixels; for example, a
			// target of 120 with unitWidth 2 at t = 0.5 gives 120.
			currentProgress = (int) (newProgress * interpolatedTime * unitWidth);
			postInvalidate();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// isAnimation is true from the start of an animation until it ends or is cleared.
		isAnimation = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		isAnimation = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
