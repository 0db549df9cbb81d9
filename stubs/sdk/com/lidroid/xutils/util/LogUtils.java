/* Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): logging to android.util.Log, tagged with the calling class, each level behind its switch. */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static boolean allowD = true;
	public static boolean allowE = true;
	public static boolean allowI = true;
	public static boolean allowV = true;
	public static boolean allowW = true;
	public static boolean allowWtf = true;

	private LogUtils() {
	}

	/** "Class.method(L:line)" of the caller of the public method. */
	private static String tag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String className = caller.getClassName();
		className = className.substring(className.lastIndexOf('.') + 1);
		return className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
	}

	public static void d(String content) {
		if (allowD) {
			Log.d(tag(), content);
		}
	}

	public static void e(String content) {
		if (allowE) {
			Log.e(tag(), content);
		}
	}

	public static void e(String content, Throwable tr) {
		if (allowE) {
			Log.e(tag(), content, tr);
		}
	}

	public static void i(String content) {
		if (allowI) {
			Log.i(tag(), content);
		}
	}
}
