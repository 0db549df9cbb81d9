/*
 * Opens an update dialog when the APP_UPDATE_RECEIVER broadcast carries version data as a JSON
 * string in its VersionInfo extra. The JSON is parsed into a VersionInfo. The dialog is shown only
 * for a non-null result whose version and URL are not empty strings.
 */
package com.dorvara.yoga.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dorvara.yoga.bean.VersionInfo;
import com.dorvara.yoga.fragment.UpdateAppFragment;

public class UpdateReceiver extends BroadcastReceiver {
	public static final String APP_UPDATE_RECEIVER = "APP_UPDATE_RECEIVER";

	Activity mActivity  ;
	UpdateAppFragment updateAppFragment ;

	public UpdateReceiver(Activity activity) {
		mActivity = activity;
	 }
 
	@Override
	public void onReceive(Context context, Intent intent) {
		if (APP_UPDATE_RECEIVER.equals(intent.getAction())) {
			String jsonstring = intent.getStringExtra("VersionInfo");
			VersionInfo info = new VersionInfo();
			VersionInfo v = (VersionInfo) JSONObject.parseObject(jsonstring, info.getClass());		 
			if (v != null && !"".equals(v.getAppVersion()) && !"".equals(v.getApkUrl())) {
				// The fragment is assigned only here and is never cleared, so one receiver shows
				// the dialog at most once.
				if (updateAppFragment == null) {
					updateAppFragment = new UpdateAppFragment();
					updateAppFragment.setInfo(v);
					updateAppFragment.show(mActivity.getFragmentManager(), "UpdateAppFragment");
				}
			
					
			}
				 
			
		}
	}
 

}
