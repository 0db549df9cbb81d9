/* Stand-in for the Umeng social SDK 4.x (com.umeng.socialize, not served by any registry): 
 * the share service. Sharing and sign-in are services that can't be had: they complete (200) only
 * on a platform that a test or start command has set an account for with setOauthAccount,
 * otherwise they report a cancel.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	public static final int ST_CODE_SUCCESSED = 200;
	public static final int ST_CODE_ERROR_CANCEL = 40000;

	/** Accounts per platform: uid, nickname, avatar URL. */
	private static final Map<SHARE_MEDIA, String[]> ACCOUNTS = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);

	private final SocializeEntity entity = new SocializeEntity();
	private final Map<SHARE_MEDIA, BaseShareContent> shareContents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	/** The content of each completed share, in order (null where none was set for the platform). */
	private final List<BaseShareContent> posted = new ArrayList<BaseShareContent>();

	/** Sets the account sign-in on this platform yields; a null uid removes it. */
	public static synchronized void setOauthAccount(SHARE_MEDIA platform, String uid, String nickName, String avatarUrl) {
		if (uid == null) {
			ACCOUNTS.remove(platform);
		} else {
			ACCOUNTS.put(platform, new String[] { uid, nickName, avatarUrl });
		}
	}

	private static synchronized String[] account(SHARE_MEDIA platform) {
		return ACCOUNTS.get(platform);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** Keeps the content for its platform, replacing earlier content for it. */
	public void setShareMedia(BaseShareContent content) {
		shareContents.put(content.getTargetPlatform(), content);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		if (account(platform) == null) {
			listener.onComplete(platform, ST_CODE_ERROR_CANCEL, entity);
			return;
		}
		posted.add(shareContents.get(platform));
		listener.onComplete(platform, ST_CODE_SUCCESSED, entity);
	}

	/** What was shared so far, for tests. */
	public List<BaseShareContent> getPostedShares() {
		return new ArrayList<BaseShareContent>(posted);
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		String[] account = account(platform);
		if (account == null) {
			listener.onCancel(platform);
			return;
		}
		Bundle value = new Bundle();
		// Only uid goes into the bundle; the SDK also hands on tokens such as access_token.
		value.putString("uid", account[0]);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		String[] account = account(platform);
		if (account == null) {
			listener.onComplete(ST_CODE_ERROR_CANCEL, null);
			return;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		if (platform == SHARE_MEDIA.WEIXIN) {
			info.put("openid", account[0]);
			info.put("nickname", account[1]);
			info.put("headimgurl", account[2]);
		} else {
			info.put("uid", account[0]);
			info.put("screen_name", account[1]);
			info.put("profile_image_url", account[2]);
		}
		listener.onComplete(ST_CODE_SUCCESSED, info);
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		// The account stays set, so later sign-in on this platform still succeeds, unlike the SDK,
		// which drops the stored authorisation.
		listener.onComplete(account(platform) != null ? ST_CODE_SUCCESSED : ST_CODE_ERROR_CANCEL, entity);
	}
}
