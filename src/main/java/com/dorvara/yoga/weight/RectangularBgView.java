/*
 * Draws evenly spaced vertical lines across the view, alternating short lines (a top-quarter and a
 * bottom-quarter segment) with full-height lines, over an optional top-to-bottom gradient that
 * setShader turns on.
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

import com.dorvara.yoga.utils.DensityUtils;

/**
 * 带边框 进度柱的背景 页面
 */
public class RectangularBgView extends View {
    private Paint bgPaint, shaderPaint;// 画笔
    private Rect bgRect;// 矩形
    private final String grayColor = "#AEAEAE";// 浅灰
    private final String grayLineColor = "#c7c7c7";// 灰色边框
    private float solidLineSpace = DensityUtils.dp2px(getContext(), 1);// 灰色实线
    private float dottedLineSpace = DensityUtils.dp2px(getContext(), 0.5f);// 灰色点线
    private int mBlock = 8;//分块数量

    /**
     * Set by setShader and never cleared; the gradient is painted before the lines so the lines
     * stay on top.
     */
    private boolean isShader = false;//画顶部阴影


    public RectangularBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setShader() {
        isShader = true;
        invalidate();
    }

    private void init() {

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgRect = new Rect();

        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
        shaderPaint.setStyle(Paint.Style.FILL);
    }


    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        // Integer division: a height of 102 gives 25, so the short lines cover y 0 to 25 and 75 to
        // 100.
        int dottedLine = viewHeight / 4;// 设置灰色点线的分布距离

        // The 4s match mBlock of 8, since the loop draws four short lines (even i) and four full
        // lines (odd i). With solidLineSpace 2, dottedLineSpace 1 and width 400, unitSpace is (400
        // - 8 - 4) / 8 = 48.5, and after the eighth line currentLift reaches 400, so the last full
        // line ends at the right edge.
        float unitSpace = (viewWidth - 4 * solidLineSpace - 4 * dottedLineSpace) / mBlock; // 单块距离

        float currentLift = 0;// 预临时计算



        if (isShader) {
            shaderPaint.setColor(Color.parseColor(grayColor));
            bgRect.top = viewHeight - (int) solidLineSpace;
            bgRect.bottom = viewHeight;
            bgRect.left = 0;
            bgRect.right = viewWidth;
            canvas.drawRect(bgRect, bgPaint);

            // With null positions the five colors are spread evenly from y 0 to viewHeight.
            Shader mShader = new LinearGradient(0, 0, 0, viewHeight,
                    new int[]{0xffffffff, 0xffFDFDFD, 0xffF6F6F6, 0xffE7E7E7, 0xffD9D9D9}, null, Shader.TileMode.REPEAT);    //沿竖直方向的线性渐变
            shaderPaint.setShader(mShader);
            bgRect.top = 0;
            bgRect.bottom = viewHeight ;
            bgRect.left = 0;
            bgRect.right = viewWidth;
            canvas.drawRect(bgRect, shaderPaint);
        }


        bgPaint.setColor(Color.parseColor(grayLineColor));
        // 绘制虚线和实线
        for (int i = 0; i < mBlock; i++) {

            if (i % 2 == 0) {
                Rect bgRect2 = new Rect();

                bgRect.top = 0;
                bgRect2.top = dottedLine * 3;
                bgRect.bottom = dottedLine;
                bgRect2.bottom = dottedLine * 4;

                // Each line follows a unitSpace gap. With the numbers above, the first short line
                // spans x 48 to 49 and the first full line x 98 to 100; the float position is cut
                // to int only when stored.
                currentLift += unitSpace;
                bgRect.left = (int) currentLift;
                bgRect2.left = (int) currentLift;
                currentLift += dottedLineSpace;
                bgRect.right = (int) currentLift;
                bgRect2.right = (int) currentLift;

                canvas.drawRect(bgRect, bgPaint);
                canvas.drawRect(bgRect2, bgPaint);
            } else {
                bgRect.top = 0;
                bgRect.bottom = viewHeight;

                currentLift += unitSpace;
                bgRect.left = (int) currentLift;
                currentLift += solidLineSpace;
                bgRect.right = (int) currentLift;

                canvas.drawRect(bgRect, bgPaint);
            }

        }

        super.onDraw(canvas);
    }
}
