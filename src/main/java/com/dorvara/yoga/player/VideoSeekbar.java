package com.dorvara.yoga.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * SeekBar whose progress is a time in ms, written above the thumb in the top padding. With
 * setIshide(true) the time shows only while the thumb is being dragged.
 */
public class VideoSeekbar extends SeekBar {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean ishide;

	public VideoSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setIshide(boolean ishide) {
		this.ishide = ishide;
		invalidate();
	}

	public void setMyPadding(int left, int top, int right, int bottom) {
		setPadding(left, top, right, bottom);
		// the track and thumb bounds are only recomputed on a size change
		onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable thumb = getThumb();
		// Without a thumb there is nothing to anchor the text to. With ishide set, the time
		// appears only while pressed.
		if (thumb == null || (ishide && !isPressed())) {
			return;
		}
		// The thumb bounds are relative to the padded track, so adding the left padding minus the
		// thumb offset gives the view x of the thumb centre.
		float x = getPaddingLeft() - getThumbOffset() + thumb.getBounds().centerX();
		// The baseline sits above the thumb's top by the descent, which places the text in the top
		// padding.
		float y = getPaddingTop() + thumb.getBounds().top - textPaint.getFontMetrics().descent;
		canvas.drawText(VideoProgressbar.formatTime(getProgress()), x, y, textPaint);
	}
}
