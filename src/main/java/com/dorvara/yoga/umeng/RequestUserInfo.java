package com.dorvara.yoga.umeng;

import android.content.SharedPreferences;

import com.dorvara.yoga.app.YoGaApplication;

/**
 * Third-party login of the user (uid, nickname, avatar and type: 1 QQ, 2 WeChat, 3 Sina, 0 none).
 * Kept in preferences, so a new instance reads what an earlier one stored (logout needs the type).
 */
public class RequestUserInfo {
	/**
	 * The file is opened with mode 0 (private to the app). Every call fetches the same named
	 * store, so all instances see one set of values.
	 */
	private static final String PREFS = "umeng_login";

	private static SharedPreferences prefs() {
		return YoGaApplication.getApp().getSharedPreferences(PREFS, 0);
	}

	public int getType() {
		return prefs().getInt("type", 0);
	}

	public void setType(int type) {
		// commit() writes to disk before returning. Each setter is a separate write.
		prefs().edit().putInt("type", type).commit();
	}

	public void setUid(String uid) {
		prefs().edit().putString("uid", uid).commit();
	}

	public void setNickName(String nickName) {
		prefs().edit().putString("nickName", nickName).commit();
	}

	public void setHeaderUrl(String headerUrl) {
		prefs().edit().putString("headerUrl", headerUrl).commit();
	}
}
