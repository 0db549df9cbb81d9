/* Stand-in for the Umeng social SDK 4.x (com.umeng.socialize, not served by any registry): 
 * a platform handler. No platform app is ever started, so no authorisation result comes back and
 * authorizeCallBack has nothing to do.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	/** Activity request code the platform's authorisation would use. */
	public abstract int getRequestCode();

	/** Registers this handler in the shared configuration. */
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
