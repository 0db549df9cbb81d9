/* Stand-in for the Umeng social SDK 4.x (com.umeng.socialize, not served by any registry): the WeChat handler. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	/**
	 * appId and appSecret are ignored; the SDK's handler uses them to reach WeChat.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	@Override
	public int getRequestCode() {
		return 10086;
	}
}
