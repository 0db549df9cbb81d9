/* Stand-in for the Umeng social SDK 4.x (com.umeng.socialize, not served by any registry): the QQ handler. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	/**
	 * appId and appKey are ignored; the SDK's handler uses them to reach QQ.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	public int getRequestCode() {
		return 5657;
	}
}
