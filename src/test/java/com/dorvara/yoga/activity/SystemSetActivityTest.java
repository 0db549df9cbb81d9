/*
 * Exercises the settings screen reached from the personal tab after the QQ login of the base
 * class. The switch test checks each toggle against its stored preference, the push SDK state and
 * a private static flag of the download manager. The recommend and feedback tests read the count
 * of posted shares or SDK opens before clicking and check only the difference, so anything counted
 * earlier in the process does not matter. The logout test goes through the confirmation dialog
 * both ways.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dorvara.yoga.download.DownloadFileManager;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Settings: the switches, recommend, feedback and log out. */
public class SystemSetActivityTest extends QqLoginTestBase {

	/**
	 * Reads the private static MOBILE field of DownloadFileManager through reflection, since its
	 * value is what the mobile-download switch has to change.
	 */
	private static boolean downloaderUsesMobile() throws Exception {
		Field mobile = DownloadFileManager.class.getDeclaredField("MOBILE");
		mobile.setAccessible(true);
		return mobile.getBoolean(null);
	}

	@Test
	public void switchesStorePreferencesAndDrivePushAndDownloader() throws Exception {
		logInWithQq();
		Activity settings = openFromPersonal(R.id.personal_txt_changeSystem);
		View push = settings.findViewById(R.id.systemSet_btn_MessagePush);
		View mobile = settings.findViewById(R.id.systemSet_btn_3GdownSwitch);
		// After a fresh login push is on and downloading over the mobile network is off.
		assertTrue(push.isSelected());
		assertFalse(mobile.isSelected());

		push.performClick();
		mobile.performClick();
		// One tap each stores the inverse preference, stops push in JPush, sets the downloader's
		// MOBILE flag and flips each view's selected state.
		assertFalse(SharePreference.getpushMessage(settings));
		assertTrue(JPushInterface.isPushStopped(settings));
		assertFalse(push.isSelected());
		assertTrue(SharePreference.getdownSwitch(settings));
		assertTrue(downloaderUsesMobile());
		assertTrue(mobile.isSelected());

		// A second tap of each undoes the first.
		push.performClick();
		mobile.performClick();
		assertTrue(SharePreference.getpushMessage(settings));
		assertFalse(JPushInterface.isPushStopped(settings));
		assertFalse(SharePreference.getdownSwitch(settings));
		assertFalse(downloaderUsesMobile());
	}

	@Test
	public void recommendSharesTheAppThroughTheBoard() throws Exception {
		logInWithQq();
		Activity settings = openFromPersonal(R.id.personal_txt_changeSystem);
		UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Counted first, so the later checks look only at shares added by this test.
		int shared = share.getPostedShares().size();
		View recommend = settings.findViewById(R.id.systemSet_ly_Recommend);

		// Closing the board without a platform shares nothing.
		recommend.performClick();
		PopupWindow board = shadowOf(settings.getApplication()).getLatestPopupWindow();
		assertTrue(board.isShowing());
		// Showing the board dims the window to alpha 0.7; dismissing it restores 1.0.
		assertEquals(0.7f, settings.getWindow().getAttributes().alpha, 0.01f);
		board.dismiss();
		assertEquals(1.0f, settings.getWindow().getAttributes().alpha, 0.01f);
		assertEquals(shared, share.getPostedShares().size());

		// A WeChat account is set before the board opens again, so picking the WeChat item posts a
		// share.
		UMSocialService.setOauthAccount(SHARE_MEDIA.WEIXIN, "wx-1", "Lotus", "");
		recommend.performClick();
		board = shadowOf(settings.getApplication()).getLatestPopupWindow();
		board.getContentView().findViewById(R.id.wechat).performClick();
		// Picking a platform closes the board, and the new share sits at the index of the old
		// count.
		assertFalse(board.isShowing());
		List<BaseShareContent> posted = share.getPostedShares();
		assertEquals(shared + 1, posted.size());
		BaseShareContent wechat = posted.get(shared);
		// The posted share carries the app's mention tag in its text, the share target URL and the
		// settings share icon as its image.
		assertTrue(wechat.getShareContent().contains("@悦动空间"));
		assertEquals("http://app-share.example/", wechat.getTargetUrl());
		assertEquals(R.drawable.systemshare_icon, wechat.getShareImage().getSource());
	}

	@Test
	public void feedbackRowOpensTheFeedbackSdkOnly() throws Exception {
		logInWithQq();
		Activity settings = openFromPersonal(R.id.personal_txt_changeSystem);
		// Read first so the check counts only the open caused by this click.
		int opened = FeedbackAPI.getOpenCount();
		settings.findViewById(R.id.systemSet_ly_feedback).performClick();
		assertEquals(opened + 1, FeedbackAPI.getOpenCount());
		// The SDK is opened with the configured app key and a visit path in its extra info, and no
		// screen of the app is started.
		assertEquals("YOUR_FEEDBACK_APP_KEY", FeedbackAPI.getAppKey());
		assertEquals("登陆，关于，反馈", FeedbackAPI.getAppExtInfo().getString("visitPath"));
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void logoutAfterQqLoginRevokesItAndOpensWelcome() throws Exception {
		logInWithQq();
		String userId = SharePreference.getUserId(tabs);
		Activity settings = openFromPersonal(R.id.personal_txt_changeSystem);
		View logout = settings.findViewById(R.id.systemSet_ly_logout);

		// Cancelling the confirmation keeps the user logged in.
		logout.performClick();
		// Logout first shows a confirmation dialog with the logout message; its negative button
		// keeps the stored user id and the tab host.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.msg_logout),
				((TextView) confirm.findViewById(R.id.dialogview_txt_msg)).getText().toString());
		confirm.findViewById(R.id.dialogview_btn_neg).performClick();
		assertEquals(userId, SharePreference.getUserId(settings));
		assertFalse(tabs.isFinishing());

		logout.performClick();
		// Confirming finishes the tab host but not settings, which starts the welcome video; the
		// QQ authorization is revoked with a toast and the stored user id is cleared.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogview_btn_pos).performClick();
		assertTrue(tabs.isFinishing());
		assertFalse(settings.isFinishing());
		assertEquals("解除QQ平台授权成功", ShadowToast.getTextOfLatestToast());
		assertNull(SharePreference.getUserId(settings));
		assertEquals(StartVideoActivity.class, follow(settings).getClass());
	}
}
