package com.dorvara.yoga.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.TestDb;
import com.dorvara.yoga.dbhelper.UserInfoDbHelper;
import com.dorvara.yoga.dbtable.UserInfoTable;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.valronor.R;

import org.robolectric.RuntimeEnvironment;


/**
 * Starts the app from the launcher and logs in with QQ (the QQ app installed, its account set on
 * the Umeng stand-in), for the screens under the personal tab.
 */
public abstract class QqLoginTestBase extends AppTestBase {

	protected TabActivity tabs;

	/** Launcher, splash, welcome, login, QQ, then the tab host on its personal tab with the profile stored. */
	protected TabActivity logInWithQq() throws Exception {
		// Puts the QQ package on the device before its login button is pressed.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
		// The account the QQ authorisation returns; its nickname "Lotus" is what the profile tests
		// read later.
		UMSocialService.setOauthAccount(SHARE_MEDIA.QQ, "qq-7", "Lotus", "");
		Activity welcome = throughSplash();
		welcome.findViewById(R.id.start_btn_Login).performClick();
		Activity login = follow(welcome);
		login.findViewById(R.id.login_regist_img_umQQ).performClick();
		// The login answers asynchronously, and follow needs a started activity.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		tabs = follow(login);
		// Exactly one stored profile row must exist before the personal tab opens.
		await(() -> TestDb.count(UserInfoDbHelper.DB_NAME, UserInfoTable.UserInfo) == 1);
		tabs.findViewById(R.id.tab_rb_personal).performClick();
		// Lets the personal tab's database work finish before its views are clicked.
		drainDb();
		return tabs;
	}

	/** Clicks a view of the personal header (edit profile or settings) and starts what it opens. */
	protected <T extends Activity> T openFromPersonal(int id) throws Exception {
		// logInWithQq must run first; otherwise tabs is null and this throws.
		tabs.findViewById(id).performClick();
		T next = follow(tabs);
		drainDb();
		return next;
	}
}
