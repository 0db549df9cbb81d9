package com.dorvara.yoga.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped to a regular hexagon with a corner at the top, as large
 * as fits in the view and centred in it.
 */
public class HexagonView extends ImageView {

	private final Path hexagon = new Path();

	public HexagonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The path is rebuilt on every size change; reset drops the previous outline.
		super.onSizeChanged(w, h, oldw, oldh);
		// For 200x200: the width allows 100 / cos30° ≈ 115.5 and the height allows 100, so the
		// radius is 100.
		float cx = w / 2f, cy = h / 2f;
		// 外接圆半径：宽受 cos30° 限制，高受半径限制
		float radius = Math.min(h / 2f, (float) (w / 2f / Math.cos(Math.PI / 6)));
		hexagon.reset();
		for (int i = 0; i < 6; i++) {
			// Starting at -90° puts the first corner straight up; the corners are 60° apart.
			double angle = Math.PI / 3 * i - Math.PI / 2;
			float x = cx + (float) (radius * Math.cos(angle));
			float y = cy + (float) (radius * Math.sin(angle));
			if (i == 0) {
				hexagon.moveTo(x, y);
			} else {
				hexagon.lineTo(x, y);
			}
		}
		hexagon.close();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipPath(hexagon);
		super.onDraw(canvas);
		canvas.restore();
	}
}
