/* Stand-in for the Umeng social SDK 4.x (com.umeng.socialize, not served by any registry): the Sina Weibo handler. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	@Override
	public int getRequestCode() {
		return 5650;
	}
}
