/*
 * A custom View that draws a download indicator with a white paint. In state 1 it draws an outer
 * ring, a progress arc and a filled centre square. In state 3 it draws a 270-degree arc that
 * BarAnimation spins. Other states draw nothing. setState stores the state and progress, starts or
 * clears the rotation, and requests a redraw; onDraw then reads those fields. getDownloadState
 * maps a DownloadStatus to these codes so the result can be passed to setState.
 */
package com.dorvara.yoga.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.dorvara.yoga.download.DownloadStatus;
import com.dorvara.yoga.utils.DensityUtils;

/**
 * 下载进度条控件，包括下载中、准备中等状态
 */
public class DownloadProgressBar extends View {

	private Paint mPaint;// 画笔1
	public int state = 1;// 状态标记
	private String colorString = "#ffffff";// 默认颜色白色
	/**
	 * Sizes are converted from dp to pixels once, at construction, using the view's context.
	 */
	private int roundWidth2 = DensityUtils.dp2px(getContext(), 2);// 圆圈宽度2dp
	private int roundWidth4 = DensityUtils.dp2px(getContext(), 4);// 圆圈宽度4dp
	private int Width9 = DensityUtils.dp2px(getContext(), 9);// 宽度9dp
	/**
	 * Half of a 52 dp diameter; for example, at density 2 this is 104 / 2 = 52 px.
	 */
	private int radius52 = DensityUtils.dp2px(getContext(), 52) / 2;// 圆的半径52dp
	/**
	 * Divisor of the progress angle in onDraw; it must be nonzero because the division there uses
	 * long arithmetic.
	 */
	private long max = 100;// 最大进度
	private long progress = 0;// 当前进度
	private Animation anim;// 加载的动画

	public DownloadProgressBar(Context context) {
		this(context, null);
	}

	public DownloadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.parseColor(colorString));
		mPaint.setStrokeWidth(roundWidth2);
		// One animation instance is reused: 1000 ms per turn, decelerating, repeating until
		// clearAnimation is called.
		anim = new BarAnimation();
		anim.setDuration(1000);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setRepeatCount(Animation.INFINITE);// 设置反复次数,无限
	}

	/**
	 * 设置状态和进度，刷新画面
	 * 
	 * @param state1
	 *            状态
	 * @param progress1
	 *            进度
	 */
	public void setState(int state1, long progress1) {
		state = state1;
		progress = progress1;
		// 刷新动画
		switch (state) {
		case 1:// 下载中
			// Clearing the rotation stops the view from spinning when it moves from state 3 to
			// state 1.
			clearAnimation();
			invalidate();
			break;
		case 2:
			invalidate();
			break;
		case 3:// 执行动画
			startAnimation(anim);
			invalidate();
			break;
		case 4:
			invalidate();
			break;
		}

	}

	/**
	 * 
	 * 获得状态
	 * 
	 * @return
	 */
	public int getState() {
		return state;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int boundsWidth = getWidth();// 控件宽度
		int boundsHeigh = getHeight();// 控件高度
		float x = boundsWidth / 2;// 中心点相对横坐标
		float y = boundsHeigh / 2;// 中心点相对纵坐标
		// The radius is inset by half the 2 dp stroke so the ring's outer edge lies at 26 dp; at
		// density 2: 52 - 4/2 = 50, and progressRadius = 50 - 8/2 = 46.
		int radius = radius52 - roundWidth2 / 2;// 半径
		int progressRadius = radius - roundWidth4 / 2;
		switch (state) {
		case 1:// 加载中
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(roundWidth2);
			canvas.drawCircle(x, y, radius, mPaint);
			Path path = new Path();
			// The sweep is progress * 360 / max in truncating long arithmetic, starting at the top
			// (-90) and going clockwise; for example, progress 25 of 100 gives 90 degrees.
			path.addArc(new RectF(x - progressRadius, y - progressRadius, x + progressRadius, y + progressRadius), -90, progress * 360 / max);
			// The wider stroke is set after the path is built but before it is drawn, so the arc
			// is 4 dp thick while the outer ring is 2 dp.
			mPaint.setStrokeWidth(roundWidth4);
			canvas.drawPath(path, mPaint);
			// 画方块
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x - Width9, y - Width9, x + Width9, y + Width9, mPaint);
			break;

		case 3:// 准备中，画可旋转的弧形
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(roundWidth2);
			Path path2 = new Path();
			// The arc itself is fixed from 0 to 270 degrees; the apparent spinning comes only from
			// BarAnimation's matrix.
			path2.addArc(new RectF(x - radius, y - radius, x + radius, y + radius), 0, 270);
			canvas.drawPath(path2, mPaint);
			break;
		default:
			break;
		}

	}

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		this.max = max;
	}

	public long getProgress() {
		return progress;
	}

	/**
	 * 旋转动画内部类
	 */
	public class BarAnimation extends Animation {
		private int centerX;
		private int centerY;

		public BarAnimation() {
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// The rotation pivot is the centre of the animated view.
			centerX = width / 2;
			centerY = height / 2;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			Matrix matrix = t.getMatrix();
			// Turns through a full 360 degrees per cycle and requests a redraw on every frame.
			matrix.postRotate(360 * interpolatedTime, centerX, centerY);
			postInvalidate();
		}
	}

	/**
	 * 获得下载的状态
	 * 
	 * @param status
	 *            下载状态值
	 * @return
	 */
	public int getDownloadState(DownloadStatus status) {
		// Any status other than the three matched returns -1, which setState's switch ignores and
		// onDraw draws as nothing; status must not be null.
		int state = -1;
		if (status.equals(DownloadStatus.LOADING)) {
			state = 1;
		} else if (status.equals(DownloadStatus.READY)) {
			state = 3;
		} else if (status.equals(DownloadStatus.END)) {
			state = 2;
		}
		return state;
	}

}
