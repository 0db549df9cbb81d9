/*
 * Draws a circular progress ring whose displayed angle is mOldAngle + mSweepAngle degrees: a grey
 * background ring, a swept-gradient arc running clockwise from 12 o'clock, a chevron at the start
 * and at the current end, and explanatory text below. A single BarAnimation instance drives two
 * kinds of animation. In a progress tween it advances mSweepAngle frame by frame. In a mode pulse
 * it scales the view and, on its last frame, swaps the arc colours and notifies the listener. The
 * view listens to its own animation to keep isAnimation current, and setProgress and changeColors
 * do nothing while that flag is set. Every visible change reaches the screen through
 * postInvalidate and onDraw, which reads the shared angle, colour and mode fields.
 */
package com.dorvara.yoga.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.dorvara.yoga.utils.DensityUtils;

import java.math.BigDecimal;

/**
 * 圆弧动画效果
 */
public class RoundView extends View implements Animation.AnimationListener {

    /**
     * Full circle in degrees; the displayed angle divided by this gives the fraction shown as a
     * percentage, so 180 degrees reads as 50.
     */
    private static final int mMaxProgress = 360;

    /**
     * 背景圆环
     */
    private Paint mRingPaint;

    /**
     * 渐进圆环
     */
    private Paint mRoundPaint;

    /**
     * 当前渐进角度
     */
    private float mSweepAngle = 0;

    /**
     * 圆心X坐标
     */
    private float mCentreX;

    /**
     * 圆心Y坐标
     */
    private float mCentreY;

    /**
     * 文字
     */
    private Paint mTextPaint;

    /**
     * 背景圆环宽度
     */
    private int mRingWidth = DensityUtils.dp2px(getContext(), 28f);

    /**
     * 渐变圆环宽度
     */
    private int mProgressRingWidth = DensityUtils.dp2px(getContext(), 24f);

    /**
     * 圆环半径
     */
    private int mRadius = DensityUtils.dp2px(getContext(), 228f) / 2;

    /**
     * 保留当前渐变角度
     */
    private float mOldAngle = 0;

    /**
     * 渐变动画
     */
    private BarAnimation anim;

    /**
     * 新的进度值
     */
    private float mNewAngle = 0;

    /**
     * 圆心向上偏移(像素)
     */
    private int dp20 = DensityUtils.dp2px(getContext(), 20f);

    /**
     * 40sp in pixels, used both to measure the line height in onDraw and as the large text size.
     */
    private int sp40 = DensityUtils.sp2px(getContext(), 40f);

    /**
     * Ring centre y, assigned only inside onDraw; before the first draw it is 0, so getRingStart
     * and getRingEnd return -mRadius and mRadius.
     */
    private float RingY;

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public interface TurnAngleListener {

        /**
         * Called when a mode pulse ends, with the angle then shown and the mode now in effect.
         */
        void onTurnAngle(float angle, boolean isPercentageState);

    }

    private TurnAngleListener mListener;

    public void setOnTurnAngleListener(TurnAngleListener listener) {
        this.mListener = listener;
    }

    public boolean isPercentageState() {
        return isPercentageState;
    }

    /**
     * The previous target becomes the base angle, and BarAnimation grows mSweepAngle toward the
     * difference at 15 ms per degree, so going from 90 to 210 takes 1800 ms; calls made while
     * isAnimation is set are dropped.
     */
    public void setProgress(float newProgress) {
        if (!isAnimation) {
            mOldAngle = mNewAngle;
            mNewAngle = newProgress;

            int duration = (int) (Math.abs(mNewAngle - mOldAngle) * 15);
            anim.setDuration(duration);
            startAnimation(anim);
        }
    }

    /**
     * Same 15 ms per degree rule as setProgress, applied to the last requested change.
     */
    public int getDuration() {
        int duration = (int) (Math.abs(mNewAngle - mOldAngle) * 15);
        return duration;
    }

    /**
     * Angle currently drawn: the base plus the part of the tween applied so far.
     */
    public float getAngle() {
        return mOldAngle + mSweepAngle;
    }

    /**
     * The flag flips right after startAnimation returns, before any frame runs, so at the end of
     * the 100 ms pulse BarAnimation picks colours and reports using the new mode.
     */
    public void changeColors() {

        if (!isAnimation) {
            isSwitchAnim = true;
            if (!isPercentageState) {
                anim.setDuration(100);
                startAnimation(anim);
                isPercentageState = true;
            } else {
                anim.setDuration(100);
                startAnimation(anim);
                isPercentageState = false;
            }
        }
    }

    public float getmNewAngle() {
        return mNewAngle;
    }

    /**
     * Set by onAnimationStart and cleared by onAnimationEnd; it stops the shared animation from
     * being restarted mid-run.
     */
    private boolean isAnimation = false;
    /**
     * false shows the minutes text; true shows the percentage text and, after a pulse, the green
     * arc colours.
     */
    private boolean isPercentageState = false;
    /**
     * Makes BarAnimation run the scale pulse instead of advancing the sweep; it is cleared on the
     * pulse's last frame.
     */
    private boolean isSwitchAnim = false;

    /**
     * Top y of a circle of mRadius around the ring centre from the last draw.
     */
    public float getRingStart() {
        return RingY - mRadius;
    }

    public float getRingEnd() {
        return RingY + mRadius;
    }

    /**
     * 内圆渐变扫描色
     */
    private int[] arcColors = new int[]{};

    /**
     * 箭头
     */
    private Paint mArrowPaint;

    /**
     * These default arc colours match the ones restored when a pulse returns to minutes mode.
     */
    private void init() {
        arcColors = new int[]{0xFFF90AA9, 0xFF931C80};

        // 文字
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.parseColor("#CBCBCB"));

        // 字体
        try {
            // If loading fails the exception is printed and fontFace stays null, so
            // setTypeface(fontFace) later applies the default typeface.
            fontFace = Typeface.createFromAsset(getContext().getAssets(), "font/ring.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // background circle ring
        // 背景圆环  
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setColor(Color.parseColor("#CBCBCB"));

        // progress circle ring
        // 渐变圆环
        mRoundPaint = new Paint();
        mRoundPaint.setAntiAlias(true);
        mRoundPaint.setStyle(Paint.Style.STROKE);
        // Round caps extend past both ends of the arc; onDraw shifts the arc start to account for
        // the start cap.
        mRoundPaint.setStrokeCap(Paint.Cap.ROUND);
        mRoundPaint.setStrokeWidth(mProgressRingWidth);
        mRoundPaint.setColor(Color.parseColor("#8E1E7F"));

        // drawn arrow progress circum
        mArrowPaint = new Paint();
        mArrowPaint.setAntiAlias(true);
        mArrowPaint.setStyle(Paint.Style.FILL);
        mArrowPaint.setColor(Color.parseColor("#000000"));
        mArrowPaint.setStrokeCap(Paint.Cap.ROUND);
        mArrowPaint.setStrokeWidth(5);

        // start anim
        // 开始动画  
        anim = new BarAnimation();
        // The view listens to its own animation so that it can maintain isAnimation.
        anim.setAnimationListener(this);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {

        int boundsWidth = getWidth();
        int boundsHeigh = getHeight();

        // The centre is recomputed on each draw, so size changes take effect; it sits 20dp above
        // the middle, leaving room for the text below.
        mCentreX = boundsWidth / 2;
        mCentreY = boundsHeigh / 2 - dp20;
        RingY = mCentreY;
        // Radius of the stroke's centre line. Half the background stroke is subtracted so that
        // stroke's outer edge lies at mRadius, e.g. 114dp - 14dp = 100dp.
        float radios = mRadius - mRingWidth / 2;

        if (isPercentageState) {
            getFontHeight(sp40);
            mTextPaint.setShader(null);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(Color.parseColor("#1ad6dd"));
            mTextPaint.setFakeBoldText(true);
            mTextPaint.setTextSize(sp40);
            int percent = (int) ((mOldAngle + mSweepAngle) / mMaxProgress * 100);
        } else {
            int sizeHeight = getFontHeight(sp40);
            // Vertical gradient spanning a quarter of the 40sp line height above and below the
            // centre line.
            Shader shader = new LinearGradient(0, mCentreY - sizeHeight / 4, 0,
                    mCentreY + sizeHeight / 4, new int[]{Color.RED, Color.GREEN,
                    Color.YELLOW, Color.BLUE}, null, Shader.TileMode.CLAMP);
            mTextPaint.setShader(shader);
            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mRingPaint.setColor(Color.parseColor("#CBCBCB"));
            mTextPaint.setTextSize(sp40);
        }
        // circle ring
        canvas.drawCircle(mCentreX, mCentreY, radios, mRingPaint);
        // Angle covered by half the progress stroke at this radius: a 12dp half-width on a 100dp
        // radius gives asin(0.12), about 6.9 degrees.
        double radian = radianToAngle(radios);
        // Converting to radians and back leaves -(90 + radian). Rotating by this and then starting
        // the arc at +radian puts the start at -90, which is 12 o'clock on Android. The gradient's
        // seam, at 0 in the rotated frame, then sits radian degrees before the start, under the
        // start cap.
        double degrees = Math.toDegrees(-0.017453292519943295 * (90 + radian));
        canvas.save();
        canvas.rotate((float) degrees, mCentreX, mCentreY);
        SweepGradient sweepGradient = new SweepGradient(mCentreX, mCentreY, arcColors, null);
        mRoundPaint.setShader(sweepGradient);
        Path path = new Path();
        path.addArc(new RectF(mCentreX - radios, mCentreY - radios, mCentreX + radios, mCentreY + radios), (float) radian, mOldAngle + mSweepAngle);
        canvas.drawPath(path, mRoundPaint);
        // Restoring drops the rotation, so the start chevron below is drawn in the unrotated
        // frame.
        canvas.restore();

        // 起点箭头
        canvas.drawLine(mCentreX - 10, mCentreY - radios, mCentreX + 10, mCentreY - radios, mArrowPaint);
        canvas.drawLine(mCentreX + 10, mCentreY - radios, mCentreX, mCentreY - radios - 10, mArrowPaint);
        canvas.drawLine(mCentreX + 10, mCentreY - radios, mCentreX, mCentreY - radios + 10, mArrowPaint);

        // 当前角度处的箭头
        canvas.save();
        // Converting to radians and back leaves the displayed angle itself, so the same chevron is
        // rotated clockwise about the centre to the arc's current end.
        double radians = Math.toDegrees(0.017453292519943295 * (mOldAngle + mSweepAngle));
        canvas.rotate((float) radians, mCentreX, mCentreY);
        canvas.drawLine(mCentreX - 10, mCentreY - radios, mCentreX + 10, mCentreY - radios, mArrowPaint);
        canvas.drawLine(mCentreX + 10, mCentreY - radios, mCentreX, mCentreY - radios - 10, mArrowPaint);
        canvas.drawLine(mCentreX + 10, mCentreY - radios, mCentreX, mCentreY - radios + 10, mArrowPaint);
        canvas.restore();

        // In minutes mode the unit label is drawn 60dp below the centre in the ring font.
        if (isPercentageState == false) {
            mTextPaint.setShader(null);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextSize(DensityUtils.sp2px(getContext(), 16.5f));
            mTextPaint.setTypeface(fontFace);
            mTextPaint.setColor(Color.parseColor("#000000"));
            canvas.drawText("分钟", mCentreX, mCentreY + DensityUtils.dp2px(getContext(), 60), mTextPaint);
        }
        if (!isPercentageState) {
            mTextPaint.setShader(null);
            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTypeface(null);
            mTextPaint.setTextSize(DensityUtils.sp2px(getContext(), 14f));
            mTextPaint.setColor(Color.parseColor("#7c7c7c"));
            canvas.drawText("据第2等级还差70分钟", mCentreX, mCentreY + DensityUtils.dp2px(getContext(), 150), mTextPaint);
        } else {
            mTextPaint.setShader(null);
            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTypeface(null);
            mTextPaint.setTextSize(DensityUtils.sp2px(getContext(), 14f));
            mTextPaint.setColor(Color.parseColor("#7c7c7c"));
            // Truncated percentage of a full circle, e.g. 270 degrees gives 75.
            int percent = (int) ((mOldAngle + mSweepAngle) / mMaxProgress * 100);
            canvas.drawText("本周你练习了78分钟瑜伽", mCentreX, mCentreY + DensityUtils.dp2px(getContext(), 150), mTextPaint);
            // The second line is placed one 14sp text size below the first.
            canvas.drawText("打败了全国" + percent + "%的用户", mCentreX, mCentreY + DensityUtils.dp2px(getContext(), 150) + DensityUtils.sp2px(getContext(), 14f), mTextPaint);
        }

        super.onDraw(canvas);
    }

    /**
     * 由半个渐变圆环宽度与半径算出角度(度)
     *
     * @param radios 半径
     * @return 角度
     */
    private double radianToAngle(float radios) {
        // mProgressRingWidth / 2 is integer division, so an odd stroke width loses half a pixel
        // before the ratio is taken.
        double aa = (mProgressRingWidth / 2) / radios;
        double asin = Math.asin(aa);
        double radian = Math.toDegrees(asin);
        return radian;
    }

    /**
     * Integer or floating point
     * 处理整型和浮点型 小数点后一位
     *
     * @param number 浮点型
     * @return 字符串
     */
    private String dealFloat(float number) {
        // Whole values print with no decimal point; others are rounded to one place with mode 4
        // (ROUND_HALF_UP), e.g. 2.25f gives "2.3".
        if (((int) number) - number == 0) {
            return "" + ((int) number);
        } else {
            BigDecimal bd = new BigDecimal(number).setScale(1, 4);
            return bd + "";
        }
    }

    private Typeface fontFace;

    /**
     * ascent is negative, so descent - ascent is the full line height, rounded up and padded by
     * 2px; a fresh Paint keeps mTextPaint's settings from affecting the result.
     */
    public int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent) + 2;
    }

    /**
     * Both the progress tweens and the mode pulse run through this class; isSwitchAnim, checked on
     * each frame, decides which behaviour applies, and each frame writes the outer view's fields.
     */
    public class BarAnimation extends Animation {
        private int centerX;
        private int centerY;

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The pulse scales about the view's centre.
            centerX = width / 2;
            centerY = height / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (isSwitchAnim) {
                // Piecewise linear scale that joins at each boundary: 1.0, then 1.1 at 0.25, 1.0
                // at 0.5, 0.9 at 0.75 and 1.0 at the end; e.g. at 0.6 the scale is 0.9 + 0.4 ×
                // 0.15 = 0.96.
                if (interpolatedTime < 0.25f) {
                    // 放大 (1-1.1)
                    final float ss = 1.0f + 0.4f * interpolatedTime;
                    final Matrix matrix = t.getMatrix();
                    matrix.setScale(ss, ss, centerX, centerY);
                } else if (interpolatedTime >= 0.25f && interpolatedTime < 0.5f) {
                    // 缩小 (1.1-1)
                    final float ss = 1 + 0.4f * (0.5f - interpolatedTime);
                    final Matrix matrix = t.getMatrix();
                    matrix.setScale(ss, ss, centerX, centerY);
                } else if (interpolatedTime >= 0.5f && interpolatedTime < 0.75f) {
                    // 缩小 (1-0.9)
                    final float ss = 0.9f + 0.4f * (0.75f - interpolatedTime);
                    final Matrix matrix = t.getMatrix();
                    matrix.setScale(ss, ss, centerX, centerY);
                } else if (interpolatedTime >= 0.75f && interpolatedTime < 1.0f) {
                    // 放大 (0.9-1)
                    final float ss = 0.6f + 0.4f * interpolatedTime;
                    final Matrix matrix = t.getMatrix();
                    matrix.setScale(ss, ss, centerX, centerY);
                }
                // At exactly 1.0 none of the ranges above sets a scale; the arc colours are
                // swapped to match the current mode and the listener is notified.
                if (interpolatedTime == 1.0f) {
                    if (isPercentageState == true) {
                        arcColors = new int[]{0xFF37EF7A, 0xFF1FDACC};
                    } else {
                        arcColors = new int[]{0xFFF90AA9, 0xFF931C80};
                    }
                    if (mListener != null) {
                        mListener.onTurnAngle((mOldAngle + mSweepAngle), isPercentageState);
                    }
                    isSwitchAnim = false;
                }
            } else if (mNewAngle - mOldAngle >= 0) {
                // The sweep moves linearly toward the full difference, and a negative difference
                // shrinks the arc: going from 200 to 80 gives -60 at half time, so 140 is shown.
                mSweepAngle = (mNewAngle - mOldAngle) * interpolatedTime;
            } else {
                mSweepAngle = (mNewAngle - mOldAngle) * interpolatedTime;
            }
            // Schedules onDraw, which reads mSweepAngle and arcColors.
            postInvalidate();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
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
