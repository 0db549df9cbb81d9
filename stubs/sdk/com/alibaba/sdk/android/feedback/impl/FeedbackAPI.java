/*
 * Stand-in for the Alibaba (Aliyun) feedback SDK (served only by Aliyun's own repository): its
 * feedback service and screen can't be had, so nothing is opened and nothing is sent.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

public class FeedbackAPI {

	public static void initAnnoy(Application application, String appKey) {
	}

	public static void setAppExtInfo(JSONObject extInfo) {
	}

	public static void openFeedbackActivity(Context context) {
	}
}
