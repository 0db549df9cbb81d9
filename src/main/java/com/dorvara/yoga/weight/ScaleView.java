/*
 * Draws a row of numeric labels along the bottom of the view, acting as an axis, followed by a
 * minutes unit label. Label i reads i × scale for i from 0 to 8, and whole numbers are printed
 * without ".0".
 */
package com.dorvara.yoga.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorvara.yoga.utils.DensityUtils;

public class ScaleView extends View {

    private double scale;

    public void setScale(double scale) {
        // The stored value is the step between labels, with the argument split into eight steps,
        // so setScale(80) gives 0, 10, …, 80.
        this.scale = scale / 8;
    }

    /**
     * 背景
     */
    private Paint bgPaint;

    private Paint textPaint;

    /**
     * 刻度文字之间的水平间距(像素)
     */
    private float space = DensityUtils.dp2px(getContext(), 29);

    /**
     * 白色
     */
    private final String whiteColor = "#FFFFFF";

    /**
     * 文字颜色
     */
    private final String grayTextColor = "#888888";

    /**
     * Number of labels; with steps of scale, the last label reads 8 × scale.
     */
    private int mBlock = 9;

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default step, giving labels 0, 10.5, 21 … 84 until setScale is called.
        scale = 10.5;
        init();
    }

    private void init() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor(whiteColor));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 13f));
        textPaint.setColor(Color.parseColor(grayTextColor));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        int boundsWidth = getWidth();
        int boundsHeigh = getHeight();

        for (int i = 0; i < mBlock; i++) {
            // Labels start 57.5dp from the left and are 29dp apart, each centred on this x.
            float currentLift = i * space + DensityUtils.dp2px(getContext(), 57.5f);
            canvas.drawText(dealFloat((i * scale)), currentLift, boundsHeigh - 4, textPaint);
            if (i == mBlock - 1) {
                // The unit label sits 30dp to the right of the last number, on the same baseline
                // 4px above the bottom.
                currentLift = i * space + DensityUtils.dp2px(getContext(), 87.5f);
                canvas.drawText("分钟", currentLift, boundsHeigh - 4, textPaint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Integer or floating point
     * 处理整型和浮点型
     *
     * @param number 浮点型
     * @return 字符串
     */
    private String dealFloat(double number) {
        // Casting truncates, so the difference is zero only for whole values: 21.0 prints as "21",
        // while 10.5 keeps Double's default text, "10.5".
        if (((int) number) - number == 0) {
            return "" + ((int) number);
        } else {
            return "" + number;
        }
    }
}
