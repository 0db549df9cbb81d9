/*
 * Opens About us from the settings screen after a QQ login, then checks its version line, its
 * Weibo link, its WeChat account copy and its back button.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valronor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** About us from settings. */
public class AboutUsActivityTest extends QqLoginTestBase {

	@Test
	public void showsVersionOpensWeiboAndCopiesWechatAccount() throws Exception {
		logInWithQq();
		Activity settings = openFromPersonal(R.id.personal_txt_changeSystem);
		settings.findViewById(R.id.systemSet_ly_about).performClick();
		Activity about = follow(settings);
		String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		// The version line is the app name, then a space, a tab and a space, then V and the
		// installed version name.
		assertEquals(about.getString(R.string.app_name) + " \t V" + versionName,
				((TextView) about.findViewById(R.id.aboutus_txt_version)).getText().toString());

		about.findViewById(R.id.aboutus_txt_weibo).performClick();
		Intent weibo = shadowOf(about).peekNextStartedActivity();
		assertEquals("", weibo.getStringExtra("strData"));
		assertTrue(weibo.getStringExtra("htmlURL").startsWith("http://weibo.example/"));
		// The Weibo link opens the in-app page screen with an empty text extra and the link as its
		// URL.
		assertEquals(TermPrivacyActivity.class, follow(about).getClass());

		about.findViewById(R.id.aboutus_txt_weixin).performClick();
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		// The account is copied to the clipboard and also shown in a toast.
		assertEquals("sample-account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("sample-account"));

		// The back button only closes the screen.
		about.findViewById(R.id.top_txt_leftBack).performClick();
		assertTrue(about.isFinishing());
	}
}
