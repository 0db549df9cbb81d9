/*
 * Custom View that draws a horizontal bar with a time label above it. onMeasure asks for the
 * padding plus one line of text, a gap and the bar; onDraw splits the bar at the progress head and
 * centres the label on that head, kept within the bar's ends. setMax and setProgress clamp their
 * input and request a redraw, and formatTime, which turns milliseconds into text, is also used by
 * VideoSeekbar.
 */
package com.dorvara.yoga.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Thin playback bar along the bottom of its padded area, with the played time (progress in ms)
 * written above the end of the played part.
 */
public class VideoProgressbar extends View {

	private static final int TRACK_COLOR = 0x55FFFFFF;
	private static final int PROGRESS_COLOR = Color.parseColor("#8b1c7b");

	/**
	 * Defaults to 100 so that a progress set before setMax is still clamped against a positive
	 * range.
	 */
	private int max = 100;
	private int progress;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int barHeight;
	private int textGap;

	public VideoProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 2 dp converted to pixels and truncated by the cast, so a density of 1.5 gives 3 px and a
		// density of 0.75 gives 1 px.
		barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		textGap = barHeight * 2;
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		textPaint.setColor(Color.WHITE);
	}

	public void setMax(int max) {
		// A negative max is stored as 0, which onDraw treats as an empty range with the head at
		// the left edge.
		this.max = Math.max(0, max);
		invalidate();
	}

	public void setProgress(int progress) {
		// Clamped into 0..max, so with max 100 a value of 150 is stored as 100 and a value of -5
		// as 0.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setMyPadding(int left, int top, int right, int bottom) {
		setPadding(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		// One text line from top to bottom of the font metrics, plus the gap and the bar, inside
		// the vertical padding.
		int height = getPaddingTop() + (fm.bottom - fm.top) + textGap + barHeight + getPaddingBottom();
		// resolveSize keeps this height unless the parent's spec is exact or smaller, in which
		// case the spec wins.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int barBottom = getHeight() - getPaddingBottom();
		int barTop = barBottom - barHeight;
		// Checking max for 0 avoids dividing by zero; for example left 0, right 200, progress 30
		// and max 120 put the head at 50.
		float head = max == 0 ? left : left + (right - left) * (float) progress / max;
		barPaint.setColor(TRACK_COLOR);
		// The track is drawn only right of the head and the played part only left of it, so the
		// two never overlap.
		canvas.drawRect(head, barTop, right, barBottom, barPaint);
		barPaint.setColor(PROGRESS_COLOR);
		canvas.drawRect(left, barTop, head, barBottom, barPaint);

		String text = formatTime(progress);
		float textWidth = textPaint.measureText(text);
		// 文字跟随进度头，但不超出左右边界
		float x = Math.max(left, Math.min(head - textWidth / 2, right - textWidth));
		// Subtracting the descent puts the bottom of the lowest glyphs textGap above the bar.
		canvas.drawText(text, x, barTop - textGap - textPaint.getFontMetrics().descent, textPaint);
	}

	/** "mm:ss", or "h:mm:ss" from one hour on. */
	static String formatTime(int timeMs) {
		// Integer division drops the leftover milliseconds; for example 3725000 ms gives 3725 s,
		// shown as 1:02:05, and 65000 ms gives 01:05.
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds)
				: String.format("%02d:%02d", minutes, seconds);
	}
}
