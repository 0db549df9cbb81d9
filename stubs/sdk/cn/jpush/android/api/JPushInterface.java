/*
 * Stand-in for the JPush SDK (cn.jpush.android, AAR with native code, not served by any
 * registry): push is a service that can't be had, so nothing is received. It keeps the
 * stopped/resumed state, and openNotification delivers an opened notification the way the SDK
 * does, as a NOTIFICATION_OPENED broadcast to the app's package; it invents no push itself.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean pushStopped;

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Starts nothing, unlike the JPush SDK, whose init registers the device and starts its push
	 * service.
	 */
	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void stopPush(Context context) {
		pushStopped = true;
	}

	public static void resumePush(Context context) {
		pushStopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return pushStopped;
	}

	/**
	 * Delivers a notification the user opened (for tests or a start command): broadcasts
	 * ACTION_NOTIFICATION_OPENED with the title, alert and extra (JSON text) to the app's package.
	 * While push is stopped no notification is shown, so nothing is delivered.
	 */
	public static void openNotification(Context context, String title, String alert, String extra) {
		if (pushStopped) {
			return;
		}
		Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(EXTRA_ALERT, alert);
		intent.putExtra(EXTRA_EXTRA, extra);
		context.sendBroadcast(intent);
	}
}
