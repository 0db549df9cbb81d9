/*
 * Stand-in for the Umeng feedback SDK (discontinued, not served by any registry): its feedback
 * service and conversation screen can't be had, so sync() fetches nothing and
 * startFeedbackActivity() opens nothing; it counts how often the screen was asked for.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	private static int opened;

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		opened++;
	}

	/** How often the conversation screen was asked for. */
	public static int getOpenCount() {
		return opened;
	}
}
