/*
 * Tells the user that storage has run out when the ACTION_NO_SPACE broadcast arrives, and ignores
 * every other action.
 */
package com.dorvara.yoga.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.R;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.ToastBase;
import com.lidroid.xutils.util.LogUtils;

public class CapacityReceiver extends BroadcastReceiver {
	/** 存储空间不足广播 */
	public static final String ACTION_NO_SPACE = "DownlaodNoSpace";
	private Context mContext;
	
	public CapacityReceiver(Context context) {
		this.mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.e("接收广播");
		if (ACTION_NO_SPACE.equals(intent.getAction())) {
			// In the background the no_space text goes to a notification as both of its first two
			// arguments; in the foreground it is shown as a toast. Both branches use mContext, not
			// the context passed to onReceive.
			if (YoGaApplication.isBackground()) {
				LogUtils.e("在后台");
				String msg = mContext.getResources().getString(
						R.string.no_space);
				YoGaApplication.createNotification(msg, msg, "");
			} else {
				ToastBase.showToast(mContext, R.string.no_space);
			}
		}
	}
}
