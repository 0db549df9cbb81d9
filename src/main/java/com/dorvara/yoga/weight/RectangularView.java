/*
 * Draws a filled background, then the same alternating short and full vertical grid as
 * RectangularBgView, then one full-height bar per record from left to right. Each bar's width is
 * proportional to its interval, at a scale where mDegree units plus the fixed gaps between bars
 * fill the view width. setDate supplies both the records and mDegree and requests a redraw.
 */
package com.dorvara.yoga.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dorvara.yoga.bean.RecordMap;
import com.dorvara.yoga.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RectangularView extends View {
    private Paint bgPaint, rectangularPaint;// 画笔
    private Rect bgRect;// 矩形
    private static final String grayColor = "#E8E8E8";// 浅灰
    private static final String purpleColor = "#8E1E7F";// 紫色
    private static final String grayLineColor = "#c7c7c7";// 灰色边框
    private float rectangularSpace = DensityUtils.dp2px(getContext(), 2);
    private float solidLineSpace = DensityUtils.dp2px(getContext(), 1);// 灰色实线
    private float dottedLineSpace = DensityUtils.dp2px(getContext(), 0.5f);// 灰色点线
    private int mBlock = 8;// 分块数量
    /**
     * Until setDate runs this is 0 and lists is empty, so unittime divides by zero in floating
     * point, which throws nothing, and no bar uses the result.
     */
    private double mDegree = 0;// 最大角度

    /**
     * Holds the list passed to setDate without copying it; onDraw reads its size, so it must not
     * be null.
     */
    private List<RecordMap.OneRecord> lists;


    public RectangularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public void setDate(List<RecordMap.OneRecord> lists, double mDegree) {
        this.lists = lists;
        this.mDegree = mDegree;
        invalidate();
    }

    private void init() {
        lists = new ArrayList<>();
        rectangularPaint = new Paint();
        rectangularPaint.setAntiAlias(true);
        rectangularPaint.setStyle(Paint.Style.FILL);
        rectangularPaint.setColor(Color.parseColor(purpleColor));

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor(grayColor));
        bgRect = new Rect();


    }


    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        int dottedLine = viewHeight / 4;// 设置灰色点线的分布距离

        // mBlock / 2 is integer division, which counts four short and four full lines for mBlock
        // of 8, so the last full line ends at the right edge.
        float unitSpace = (viewWidth - mBlock / 2 * solidLineSpace - mBlock / 2 * dottedLineSpace) / mBlock; // 单块距离

        float currentLift = 0;// 预临时计算

        // Pixels per interval unit. For width 400, rectangularSpace 4, three records and mDegree
        // 100 this is (400 - 2 * 4) / 100 = 3.92, and intervals 50, 30 and 20 span x 0 to 196, 200
        // to 317 and 321 to about 400.
        float unittime = (float) ((viewWidth - (lists.size() - 1) * rectangularSpace) / mDegree);

        bgRect.top = 0;
        bgRect.bottom = viewHeight;
        bgRect.left = 0;
        bgRect.right = viewWidth;
        // Set again on every draw because the grid pass below leaves bgPaint on the line color.
        bgPaint.setColor(Color.parseColor(grayColor));
        canvas.drawRect(bgRect, bgPaint);

        bgPaint.setColor(Color.parseColor(grayLineColor));
        // 绘制虚线和实线
        for (int i = 0; i < mBlock; i++) {

            if (i % 2 == 0) {
                Rect bgRect2 = new Rect();

                bgRect.top = 0;
                bgRect2.top = dottedLine * 3;
                bgRect.bottom = dottedLine;
                bgRect2.bottom = dottedLine * 4;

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

        // Reset so the bars start at x 0; the grid pass left it at the right edge.
        currentLift = 0;
        for (int i = 0; i < lists.size(); i++) {
            bgRect.top = 0;
            bgRect.bottom = viewHeight;
            bgRect.left = (int) currentLift;
            currentLift += (lists.get(i).getInterval()) * unittime;
            bgRect.right = (int) currentLift;
            canvas.drawRect(bgRect, rectangularPaint);

            currentLift += rectangularSpace;
        }

        super.onDraw(canvas);
    }
}
