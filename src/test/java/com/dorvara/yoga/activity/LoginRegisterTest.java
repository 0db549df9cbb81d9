/*
 * Exercises the account screens end to end against the test server: registering through the form,
 * code and set-password screens, logging in with a phone number or an email address, resetting a
 * password, third-party login and the terms pages. Helpers chain screens by clicking a view and
 * following the activity it starts. clickAndFollow, register and login wait first, because their
 * buttons start an HTTP call and the next screen or toast only appears once it returns.
 * Verification codes are read back through server.code, so each such step depends on the previous
 * request having reached the server. Tests that open screens directly first clear the static
 * ConfigUtils.boolFORGETPASS, since static state carries over between tests in the same process.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.ConfigUtils;
import com.dorvara.yoga.utils.KeyUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Login, registration, forgotten password, third-party login and the terms pages. */
public class LoginRegisterTest extends AppTestBase {

	/**
	 * Held per test instance; the SharePreference reads and writes below all go through this
	 * application, so the user id saved by one helper is seen by the next.
	 */
	private final YoGaApplication app = YoGaApplication.getApp();

	/** The welcome screen of a registered device, as the splash opens it. */
	private Activity welcome() {
		// The cid is stored before the activity starts so that StartVideoActivity finds it when it
		// sets itself up.
		SharePreference.setCid(app, "1001");
		return start(new Intent(app, StartVideoActivity.class));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks a view, lets the HTTP call finish and starts the screen it opens. */
	private static Activity clickAndFollow(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		// peekNextStartedActivity leaves the intent queued so follow() can still take it after the
		// wait; getNextStartedActivity here would consume it.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return follow(a);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Registers through the welcome, code and password screens; returns the screen it opens next. */
	private Intent register(Activity welcome, String name, String password) throws Exception {
		// The welcome screen's new-user button opens the form, which takes only the account name;
		// the password is entered later on SetingPassActivity.
		Activity form = follow(click(welcome, R.id.start_btn_newUser));
		type(form, R.id.login_regist_edit_user, name);
		Activity verify = clickAndFollow(form, R.id.login_regist_btn);
		// The second argument to server.code picks which code is read: 0 here while registering, 1
		// in the password-reset test.
		type(verify, R.id.sendVerify_edit_verify, server.code(name, 0));
		Activity setPass = clickAndFollow(verify, R.id.sendVerify_btn_next);
		assertTrue(setPass instanceof SetingPassActivity);
		type(setPass, R.id.setingpass_edit_phone, password);
		setPass.findViewById(R.id.setingpass_btn_next).performClick();
		await(() -> shadowOf(setPass).peekNextStartedActivity() != null);
		// The last step's intent is returned rather than started, so callers can either open it or
		// just check the toast and the saved id.
		return shadowOf(setPass).getNextStartedActivity();
	}

	private static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return a;
	}

	private static void assertOpens(Activity from, Class<?> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(type.getName(), next.getComponent().getClassName());
	}

	/** Logs in from the welcome screen; returns the form after the call finished. */
	private Activity login(String name, String password) throws Exception {
		Activity form = follow(click(welcome(), R.id.start_btn_Login));
		type(form, R.id.login_regist_edit_user, name);
		type(form, R.id.login_regist_edit_pass, password);
		// The toast is cleared so that the wait below can only end on this call's result; a wrong
		// password starts nothing, so the toast is then the only sign that the call returned.
		ShadowToast.reset();
		form.findViewById(R.id.login_regist_btn).performClick();
		await(() -> shadowOf(form).peekNextStartedActivity() != null || toast() != null);
		return form;
	}

	@Test
	public void registersANewAccountFromTheStart() throws Exception {
		// Here the welcome screen comes from throughSplash instead of welcome(), so the test
		// presets no cid.
		Intent next = register(throughSplash(), "13800138000", "secret66");
		assertEquals("注册成功", toast());
		assertTrue(start(next) instanceof TabActivity);
		String userId = SharePreference.getUserId(app);
		// The server profile found under the locally saved id proves that the stored id belongs to
		// the account just created.
		assertEquals("13800138000", server.profile(userId).getString("LoginName"));

		// the same phone again: the server refuses the code, the form stays
		Activity form = follow(click(welcome(), R.id.start_btn_newUser));
		type(form, R.id.login_regist_edit_user, "13800138000");
		ShadowToast.reset();
		form.findViewById(R.id.login_regist_btn).performClick();
		await(() -> toast() != null);
		assertEquals(app.getString(R.string.Code2002), toast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void logsInWithPhoneOrEmail() throws Exception {
		register(welcome(), "yogi@example.com", "secret66");
		String userId = SharePreference.getUserId(app);
		// Clearing the id makes the final equality meaningful, since it can only pass if the login
		// writes the same id back.
		SharePreference.setUserId(app, "");

		Activity form = login("yogi@example.com", "wrong-pass");
		// A wrong password gets the Code2004 message and the form stays open.
		assertEquals(app.getString(R.string.Code2004), toast());
		assertNull(shadowOf(form).getNextStartedActivity());

		assertOpens(login("yogi@example.com", "secret66"), TabActivity.class);
		assertEquals(userId, SharePreference.getUserId(app));
	}

	@Test
	public void resetsAForgottenPasswordThenLogsInWithIt() throws Exception {
		register(welcome(), "13900139000", "oldpass1");
		Activity loginForm = follow(click(welcome(), R.id.start_btn_Login));
		Activity forget = follow(click(loginForm, R.id.login_regist_txt_forgetPass));
		assertTrue(forget instanceof ForgetPassActivity);
		// Text that is neither a phone number nor an email address is rejected on the spot with
		// the email-format toast, so this step needs no wait.
		type(forget, R.id.setingpass_edit_phone, "not-an-address");
		forget.findViewById(R.id.setingpass_btn_next).performClick();
		assertEquals("请输入正确的邮箱", toast());

		type(forget, R.id.setingpass_edit_phone, "13900139000");
		Activity verify = clickAndFollow(forget, R.id.setingpass_btn_next);
		// For a phone the code screen shows the number after the country prefix and two spaces;
		// for an email address it shows the text unchanged, as the last test checks.
		assertEquals("+86  13900139000", ((TextView) verify.findViewById(R.id.sendVerify_txt_phone)).getText().toString());
		type(verify, R.id.sendVerify_edit_verify, server.code("13900139000", 1));
		Activity setPass = clickAndFollow(verify, R.id.sendVerify_btn_next);
		type(setPass, R.id.setingpass_edit_phone, "newpass2");
		setPass.findViewById(R.id.setingpass_btn_next).performClick();
		await(() -> shadowOf(setPass).peekNextStartedActivity() != null);
		// After the reset TabActivity opens, and the later login with the new password shows that
		// the server stored it.
		assertOpens(setPass, TabActivity.class);

		assertOpens(login("13900139000", "newpass2"), TabActivity.class);
	}

	@Test
	public void logsInThroughAnInstalledWeChatClient() throws Exception {
		// Both client packages are installed on the shadow package manager so the form treats them
		// as present; the Weibo button is still expected to be hidden.
		for (String pkg : new String[] { "com.tencent.mm", "com.tencent.mobileqq" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		UMSocialService.setOauthAccount(SHARE_MEDIA.WEIXIN, "wx-openid-1", "莲花", "http://img.example/a.png");
		// QQ gets an empty uid, which ends in the failed-authorisation toast with no screen
		// opened, while the filled WeChat account logs in and creates a profile carrying its
		// nickname.
		UMSocialService.setOauthAccount(SHARE_MEDIA.QQ, "", "QQ", "");
		Activity form = follow(click(welcome(), R.id.start_btn_Login));
		assertEquals(View.GONE, form.findViewById(R.id.login_regist_img_umWeiBo).getVisibility());

		form.findViewById(R.id.login_regist_img_umQQ).performClick();
		assertEquals("授权失败...", toast());
		assertNull(shadowOf(form).getNextStartedActivity());

		form.findViewById(R.id.login_regist_img_umWeiXin).performClick();
		await(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertOpens(form, TabActivity.class);
		assertEquals("莲花", server.profile(SharePreference.getUserId(app)).getString("NickName"));
	}

	@Test
	public void showsTheTermsAndOtherPages() throws Exception {
		Activity form = follow(click(welcome(), R.id.start_btn_newUser));
		Activity terms = follow(click(form, R.id.login_regist_txt_term));
		assertEquals(app.getString(R.string.term), title(terms));
		assertEquals("file:///android_asset/html/sytk.html", url(terms));
		// Opening the asset throws an IOException if the page is not packaged, so the test also
		// checks that the file exists, not only that the URL was loaded.
		app.getAssets().open("html/sytk.html").close(); // the page exists

		Activity privacy = follow(click(form, R.id.login_regist_txt_privacy));
		assertEquals("file:///android_asset/html/yscl.html", url(privacy));
		app.getAssets().open("html/yscl.html").close();

		// a page given by URL, titled by strData (as pushed pages open it)
		Activity page = start(new Intent(app, TermPrivacyActivity.class).putExtra("strData", "瑜伽周")
				.putExtra("htmlURL", "https://weibo.example/yoga"));
		assertEquals("瑜伽周", title(page));
		assertEquals("https://weibo.example/yoga", url(page));

		// neither a known page nor a URL: blank title, nothing loaded
		Activity blank = start(new Intent(app, TermPrivacyActivity.class).putExtra("strData", ""));
		assertEquals("", title(blank));
		assertNull(url(blank));
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.top_txt_center)).getText().toString();
	}

	private static String url(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.term_privacy_webView)).getLastLoadedUrl();
	}

	@Test
	public void accountAndPasswordRules() throws Exception {
		Activity loginForm = follow(click(welcome(), R.id.start_btn_Login));
		// Each pair breaks one rule: a ten-digit phone, an incomplete email, a five-character
		// password and a seventeen-character one. All must give the Code2001 message, and the pair
		// is used as the assertion message so a failure names it.
		String[][] refused = { { "1380013800", "secret66" }, { "yogi@", "secret66" },
				{ "13800138000", "12345" }, { "13800138000", "12345678901234567" } };
		for (String[] entry : refused) {
			ShadowToast.reset();
			type(loginForm, R.id.login_regist_edit_user, entry[0]);
			type(loginForm, R.id.login_regist_edit_pass, entry[1]);
			loginForm.findViewById(R.id.login_regist_btn).performClick();
			assertEquals(entry[0] + "/" + entry[1], app.getString(R.string.Code2001), toast());
		}

		Activity registerForm = follow(click(welcome(), R.id.start_btn_newUser));
		// The register form hides the password field and checks the account on its own: eleven
		// digits that still fail the phone check, and a string with no at sign, each get their own
		// toast, and nothing is started.
		assertEquals(View.GONE, registerForm.findViewById(R.id.login_regist_edit_pass).getVisibility());
		type(registerForm, R.id.login_regist_edit_user, "12345678901");
		registerForm.findViewById(R.id.login_regist_btn).performClick();
		assertEquals("请输入正确的手机号", toast());
		type(registerForm, R.id.login_regist_edit_user, "yogi.example.com");
		registerForm.findViewById(R.id.login_regist_btn).performClick();
		assertEquals("请输入正确的邮箱", toast());
		assertNull(shadowOf(registerForm).getNextStartedActivity());

		// The account reaches SetingPassActivity DES-encoded through KeyUtils in strData.
		ConfigUtils.boolFORGETPASS = false;
		Activity setPass = start(new Intent(app, SetingPassActivity.class)
				.putExtra("strData", KeyUtils.des2Encode("13800138000")));
		// Lengths 5 and 17 fall just outside the range named in the toast, while the mixed entry
		// has 10 characters, so it is refused for its characters rather than its length.
		for (String password : new String[] { "12345", "12345678901234567", "瑜伽password" }) {
			ShadowToast.reset();
			type(setPass, R.id.setingpass_edit_phone, password);
			setPass.findViewById(R.id.setingpass_btn_next).performClick();
			assertEquals(password, "密码长度为6-16个字符，区分大小写", toast());
		}
		assertNull(shadowOf(setPass).getNextStartedActivity());
	}

	@Test
	public void codeLengthRuleAndResendCountdown() throws Exception {
		ConfigUtils.boolFORGETPASS = false;
		Activity form = follow(click(welcome(), R.id.start_btn_newUser));
		type(form, R.id.login_regist_edit_user, "yogi@example.com");
		Activity verify = clickAndFollow(form, R.id.login_regist_btn);
		assertEquals("yogi@example.com", ((TextView) verify.findViewById(R.id.sendVerify_txt_phone)).getText().toString());
		String first = server.code("yogi@example.com", 0);

		// Only five characters of the real code are typed, so only the length is wrong; the
		// Code3002 message appears and the screen stays.
		type(verify, R.id.sendVerify_edit_verify, first.substring(0, 5));
		verify.findViewById(R.id.sendVerify_btn_next).performClick();
		assertEquals(app.getString(R.string.Code3002), toast());
		assertNull(shadowOf(verify).getNextStartedActivity());

		Button resend = verify.findViewById(R.id.sendVerify_btn_resend);
		// After 30 seconds of main-looper time the button is still locked and shows a countdown;
		// after 61 seconds in total it is clickable again with its plain label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(resend.isClickable());
		assertTrue(resend.getText().toString().startsWith("重新发送("));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(resend.isClickable());
		assertEquals(app.getString(R.string.resend), resend.getText().toString());

		resend.performClick();
		// Resending replaces the code stored on the server, and two seconds later a new countdown
		// has locked the button again.
		await(() -> !first.equals(server.code("yogi@example.com", 0)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(resend.isClickable());
	}
}
