/*
 * Draws a circular progress display: a background circle, an arc with a sweep-gradient paint over
 * it, and a three-line arrow drawn after it. Sizes and colors come from the Ring attributes, and
 * any radius or width left at 0 is derived from the view size on the first draw. setAngle clamps
 * and scales a target, moves newAngle into oldAngle and starts a RingAnimation built with this
 * view. onDraw sweeps sweepAngle + oldAngle degrees, so the arc follows whatever sweepAngle holds.
 */
package com.dorvara.yoga.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.valronor.R;
import com.dorvara.yoga.animation.RingAnimation;

/**
 * 环形进度条
 */
public class Ring extends View {


    //环形背景宽度百分比
    private final float RADIUS_BGRINGWIDTH_PERCENT = 8.0f;
    //大背景环,环形宽度与环外侧运动环形宽度差距百分比
    private final float BGRINGWIDTH_RINGWIDTH_PERCENT = 1.2f;

    private Paint bgRingPaint, ringPaint, arrowPaint;

    private RingAnimation animation;

    private float centerX;

    private float centerY;

    /**
     * Taken from the attribute or, if 0, from half the smaller side on the first draw, and cut by
     * half the background width whenever that width is derived; once nonzero it is not recomputed
     * on resize.
     */
    float radius;//大环半径

    float bgRingWidth;//大背景环宽度

    float ringWidth;//运动环宽度

    int bgRingColors;//大背景环颜色

    int ringColors;//运动环颜色

    private float oldAngle = 1.0f;//旧角度

    private int[] sweepGradientColors;//扫描渐变颜色

    private float newAngle;//这个为强制要跳到的角度

    private float sweepAngle;//这个为动画的角度

    private final float START_ANGLE_12 = -90;//12点钟方向为起始点

    private float startAngle;//这个为开始画动画弧的角度



    /**
     * Every constructor calls init to set up the paints and the animation.
     */
    public Ring(Context context) {
        super(context);
        init(context, null);
    }

    public Ring(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Ring(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Values are read by position 0 to 6, so the attribute order in the Ring styleable decides
        // which value is which.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ring);

        radius = typedArray.getDimension(0, 0);
        bgRingWidth = typedArray.getDimension(1, 0);
        ringWidth = typedArray.getDimension(2, 0);
        bgRingColors = typedArray.getColor(3, Color.parseColor("#cbcbcb"));
        ringColors = typedArray.getColor(4, Color.parseColor("#f90aa9"));
        startAngle = typedArray.getFloat(5, START_ANGLE_12);
        newAngle = typedArray.getFloat(6, 1);

        bgRingPaint = new Paint();
        bgRingPaint.setAntiAlias(true);
        bgRingPaint.setStyle(Paint.Style.STROKE);
        bgRingPaint.setStrokeWidth(bgRingWidth);
        bgRingPaint.setColor(bgRingColors);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(ringColors);

        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setColor(Color.parseColor("#000000"));
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);
        arrowPaint.setStrokeWidth(5);


        //实例化动画对象，传递本对象进去
        animation = new RingAnimation(this);

        //设置扫描的颜色组
        sweepGradientColors = new int[]{Color.parseColor("#fd08ab"), Color.parseColor("#8f1d7f"), Color.parseColor("#8f1d7f")};

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int boundsWidth = getWidth();
        int boundsHeight = getHeight();
        centerX = (float) (boundsWidth / 2);
        centerY = (float) (boundsHeight / 2);


        if (radius == 0) {
            radius = Math.min(boundsWidth, boundsHeight) / 2;
        }
        // Example: radius 100 gives bgRingWidth 12.5 and radius 93.75, so the outer edge of the
        // stroke stays 100 from the center.
        if (bgRingWidth == 0) {
            //根据百分比获取环宽
            float temp = radius / RADIUS_BGRINGWIDTH_PERCENT;
            //之所以要减法，是要让整个ring控件多显示【画笔起始点宽度一半】和【画笔结束点宽度一半】
            bgRingWidth = temp;
            bgRingPaint.setStrokeWidth(bgRingWidth);
            radius = radius - (bgRingWidth / 2);

        }
        // Based on the background width: 12.5 / 1.2 is about 10.42, so the moving ring is thinner
        // and stays inside the background stroke.
        if (ringWidth == 0) {
            //根据百分比获取环宽
            float temp = bgRingWidth / BGRINGWIDTH_RINGWIDTH_PERCENT;
            //之所以不需要减法，是因为跟随大背景圆环，在其内部多显示【画笔起始点宽度一半】和【画笔结束点宽度一半】
            ringWidth = temp;
            ringPaint.setStrokeWidth(ringWidth);
        }

        //绘制背景圆环
        canvas.drawCircle(centerX, centerY, radius, bgRingPaint);
        // 环形渐变
        if (sweepGradientColors.length != 0) {
            canvas.save();
            //根据环形宽度和环形半径，取得圆头画笔占用的偏移角度
            double roundSweep = getSinDegrees(radius, ringWidth / 2);
            //让画布跟随起始点旋转
            canvas.rotate((float) (startAngle - roundSweep), centerX, centerY);
            // With sweepAngle + oldAngle at 180 and roundSweep about 3.18 degrees, end is 0.5 +
            // 0.0555, about 0.556.
            float end = (float) ((sweepAngle + oldAngle) / 360 + Math.toRadians(roundSweep));
            float[] position = new float[sweepGradientColors.length];
            position[0] = 0;
            // Counts the middle colors; the default three give positions {0, end, 1}, so the
            // second color is reached at end.
            float count = sweepGradientColors.length - 2;
            for (int i = 1; i < sweepGradientColors.length - 1; i++) {
                //中间各点按end等分
                position[i] = i * (1 / count) * end;
            }
            position[sweepGradientColors.length - 1] = 1;
            //0~1的百分比计算方式
            SweepGradient sweepGradient = new SweepGradient(centerX, centerY, sweepGradientColors, position);
            ringPaint.setShader(sweepGradient);
            //圆弧的四边形
            RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            // Starting at roundSweep on a canvas rotated by startAngle - roundSweep puts the arc's
            // start at startAngle, with the gradient's zero roundSweep earlier, under the rounded
            // cap.
            canvas.drawArc(rectF, (float) roundSweep, sweepAngle + oldAngle, false, ringPaint);

        } else {
            //绘制圆弧
            RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            canvas.drawArc(rectF, startAngle, sweepAngle + oldAngle, false, ringPaint);
        }
        //绘制完弧线以后，就把画布移回来，然后绘制箭头。
        canvas.restore();

        //绘制动画图形
        //开始画线
        // 让画布旋转，旋转原点为centerX, centerY
        canvas.rotate(sweepAngle + oldAngle + START_ANGLE_12, centerX, centerY);
        //画三根线组成箭头
        canvas.drawLine(centerX + radius, centerY - ringWidth / 2, centerX + radius, centerY + ringWidth / 4, arrowPaint);
        // The arrow is drawn around the 3 o'clock point of a canvas rotated using START_ANGLE_12,
        // not startAngle, so it meets the arc's end only when startAngle is -90.
        canvas.drawLine(centerX + radius - ringWidth / 4, centerY, centerX + radius, centerY + ringWidth / 4, arrowPaint);
        canvas.drawLine(centerX + radius + ringWidth / 4, centerY, centerX + radius, centerY + ringWidth / 4, arrowPaint);
        super.onDraw(canvas);
    }


    /**
     * 设置目标角度（限制在1~360之间）并播放动画
     */
    public void setAngle(float angle) {
        if (angle < 1) {
            angle = 1;
        }
        if (angle > 360) {
            angle = 360;
        }

        // roundSweep is the angle a rounded cap adds at each end, and scaling by (360 - 2 *
        // roundSweep) / 360 leaves room for both caps: with 3.18 degrees, 180 becomes 176.82.
        double roundSweep = getSinDegrees(radius, ringWidth / 2);
        // Before the first draw radius and ringWidth can still be 0, so the ratio is 0 / 0 and
        // asin gives NaN.
        if (Double.isNaN(roundSweep)) {
            roundSweep = 0;
        }
        angle = (float) (angle * (360 - 2 * roundSweep) / 360);

        oldAngle = newAngle;
        newAngle = angle;
        //设置动画时长
        animation.setDuration(2000);
        startAnimation(animation);
    }


    /**
     * 设置渐变组，末尾会再补一个最后的颜色，比如{red, green, blue}会变成{red, green, blue, blue}
     * @param sweepGradientColors
     */
    public void setSweepGradientColors(int[] sweepGradientColors) {
        // An empty array throws ArrayIndexOutOfBoundsException at the last-element copy. The
        // repeated last color makes onDraw's final segment, from end to 1, solid; it shows only at
        // the next redraw.
        int[] sg = new int[sweepGradientColors.length + 1];
        for (int i = 0; i < sweepGradientColors.length; i++) {
            sg[i] = sweepGradientColors[i];
        }
        sg[sweepGradientColors.length] = sweepGradientColors[sweepGradientColors.length - 1];
        this.sweepGradientColors = sg;
    }


    public float getNewAngle() {
        return newAngle;
    }

    public void setNewAngle(float newAngle) {
        this.newAngle = newAngle;
    }

    public float getOldAngle() {
        return oldAngle;
    }

    public void setOldAngle(float oldAngle) {
        this.oldAngle = oldAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    /**
     * Returns the angle in degrees whose sine is f2 / f1; a ratio above 1, or 0 / 0, gives NaN.
     */
    private double getSinDegrees(float f1, float f2) {
        double radian = Math.asin(f2 / f1);
        double degrees = Math.toDegrees(radian);
        return degrees;

    }


}
