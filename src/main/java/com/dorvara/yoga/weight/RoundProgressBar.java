/*
 * Draws a round progress display: a thin full circle, a thicker arc from 12 o'clock sweeping
 * progress out of max, and a small filled square at the center, all in one color.
 */
package com.dorvara.yoga.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorvara.yoga.utils.DensityUtils;

/**
 * 自定义进度条
 */
public class RoundProgressBar extends View {

    private int roundColor = Color.parseColor("#8b1c7b");
    private int roundWidth1 = DensityUtils.dp2px(getContext(), 1);
    private int roundWidth2 = DensityUtils.dp2px(getContext(), 2);
    private int Width4 = DensityUtils.dp2px(getContext(), 4);


    /**
     * setMax does not redraw, so a new max appears only at the next invalidate, such as from
     * setProgress. Progress is not clamped, so values above max sweep past a full turn.
     */
    private long max = 100;
    private long progress = 50;

    private Paint mPaint;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setDither(true);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int boundsWidth = getWidth();//宽
        int boundsHeigh = getHeight();//高
        // 圆心
        float cenX = boundsWidth / 2;
        float cenY = boundsHeigh / 2;
        // 半径
        int mRadius = (int) (cenX - roundWidth1 / 2);
        // Circle and arc use (cenX, cenX) as center and a radius from the width only. With width
        // 100, roundWidth1 2 and roundWidth2 4, mRadius is 49 and rearRadius 47.
        int rearRadius = mRadius - (roundWidth2 / 2);

        // 未完成部分
        mPaint.setColor(roundColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(roundWidth1);
        canvas.drawCircle(cenX, cenX, mRadius, mPaint);

        // 已完成部分
        mPaint.setStrokeWidth(roundWidth2);// 线的宽度
        mPaint.setColor(roundColor);// 线的颜色
        mPaint.setStyle(Paint.Style.STROKE);
        // The sweep uses long arithmetic, truncated after the multiply: progress 50 of 100 gives
        // 180 degrees, 1 of 7 gives 51, and max 0 throws ArithmeticException.
        canvas.drawArc(new RectF(cenX - rearRadius, cenX - rearRadius,
                cenX + rearRadius, cenX + rearRadius), -90, progress * 360
                / max, false, mPaint); // 画圆弧，从-90度的位置画起


        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(cenX - Width4, cenY - Width4, cenX + Width4, cenY + Width4, mPaint);//正方形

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

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

}
