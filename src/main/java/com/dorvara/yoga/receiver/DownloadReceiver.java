/*
 * Shows the no_connection text as a toast when the ACTION_CONNECTION_CHANGE broadcast arrives and
 * ignores other actions. The text is resolved through the constructor's context, not the one
 * passed to onReceive.
 */
package com.dorvara.yoga.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.R;
import com.dorvara.yoga.base.ToastBase;

public class DownloadReceiver extends BroadcastReceiver {
	/**网络连接改变广播 */
	public static final String ACTION_CONNECTION_CHANGE = "DownlaodConnectionChange";
	private Context mContext;
	public DownloadReceiver(Context context) {
		 mContext = context;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			String msg = mContext.getResources().getString(R.string.no_connection);
			ToastBase.showToast(mContext, msg);
		} 
	}
}
