/*
 * Stand-in for the Umeng feedback SDK (discontinued, not served by any registry): its feedback
 * service and conversation screen can't be had, so sync() fetches nothing and
 * startFeedbackActivity() opens nothing.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
