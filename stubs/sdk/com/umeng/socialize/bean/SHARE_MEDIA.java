/* Stand-in for the Umeng social SDK 4.x (com.umeng.socialize, not served by any registry): the platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Six platforms only; the SDK's enum lists many more, such as SMS and EMAIL.
	 */
	QQ, WEIXIN, WEIXIN_CIRCLE, QZONE, SINA, TENCENT
}
