package com.dorvara.yoga.utils;

import android.util.Log;

/**
 * Log of the player module, under one tag.
 */
public class LogPlayer {

	private static final String TAG = "YogaPlayer";

	public static void e(String msg) {
		// valueOf turns a null message into "null" before it reaches Log.
		Log.e(TAG, String.valueOf(msg));
	}
}
