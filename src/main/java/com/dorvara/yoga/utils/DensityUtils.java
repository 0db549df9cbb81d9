/*
 * Converts dp and sp sizes to whole pixels through a context's display metrics, and reads the
 * pixel width and height of an activity's default display.
 */
package com.dorvara.yoga.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Unit conversions and screen size.
 */
public class DensityUtils {

	public static int dp2px(Context context, float dp) {
		// The cast truncates rather than rounds: 7 dp at density 1.5 gives 10.5, returned as 10.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static int sp2px(Context context, float sp) {
		// Unlike dp, sp also follows the user's font size setting.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics());
	}

	/** Width of the activity's display in pixels. */
	public static float getWidthInPx(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** Height of the activity's display in pixels. */
	public static float getHeightInPx(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
