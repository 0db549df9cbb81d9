/*
 * Stand-in for the Alibaba (Aliyun) feedback SDK (served only by Aliyun's own repository): its
 * feedback service and screen can't be had, so nothing is opened and nothing is sent. It keeps
 * what it was given and how often its screen was asked for.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

public class FeedbackAPI {
	private static String appKey;
	private static JSONObject extInfo;
	private static int opened;

	public static void initAnnoy(Application application, String key) {
		appKey = key;
	}

	public static void setAppExtInfo(JSONObject info) {
		extInfo = info;
	}

	public static void openFeedbackActivity(Context context) {
		opened++;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static JSONObject getAppExtInfo() {
		return extInfo;
	}

	/** How often the feedback screen was asked for. */
	public static int getOpenCount() {
		return opened;
	}
}
