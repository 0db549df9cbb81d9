package com.dorvara.yoga.weight.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Items of a WheelView: the whole numbers from min to max, drawn with the text size and color set
 * here. WheelView reads the size and color again on every setViewAdapter.
 */
public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;
	private int textSize;
	private int textColor = Color.BLACK;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		// 默认字号 24sp
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
				context.getResources().getDisplayMetrics());
	}

	public int getItemsCount() {
		// Both ends are included, so 1 to 12 gives 12 items. With min above max the count is zero
		// or less, and every getItemText returns null.
		return maxValue - minValue + 1;
	}

	/** Text of the item at index, or null when index is outside 0..count-1. */
	public String getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Example: min 1 and index 5 give "6".
		return String.valueOf(minValue + index);
	}

	/** Text size in pixels. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}
}
