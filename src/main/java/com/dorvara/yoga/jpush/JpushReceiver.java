package com.dorvara.yoga.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush's custom receiver: hands an opened notification (title, alert and extra) to
 * JpushTestActivity, which routes it.
 */
public class JpushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent open = new Intent(context, JpushTestActivity.class);
			// Copies all of JPush's extras so the activity receives the title, alert and extra.
			open.putExtras(intent.getExtras());
			// Required because a receiver's context is not an Activity. Starting an activity from
			// it without a new task fails.
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(open);
		}
	}
}
