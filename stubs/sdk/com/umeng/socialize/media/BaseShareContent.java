/* Stand-in for the Umeng social SDK 4.x (com.umeng.socialize, not served by any registry): share content of one platform. */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
	protected String shareContent;
	protected String title;
	protected String targetUrl;
	protected UMImage shareImage;

	/** The platform this content is for. */
	public abstract SHARE_MEDIA getTargetPlatform();

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * Takes only an image here; the SDK's version takes any media, such as video or music.
	 */
	public void setShareMedia(UMImage image) {
		this.shareImage = image;
	}

	public void setShareImage(UMImage image) {
		this.shareImage = image;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public UMImage getShareImage() {
		return shareImage;
	}
}
