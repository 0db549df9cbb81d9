package com.dorvara.yoga.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.activity.DetailedInfoActivity;
import com.dorvara.yoga.activity.MainActivity;
import com.dorvara.yoga.activity.TermPrivacyActivity;
import com.dorvara.yoga.activity.YogaDripDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import cn.jpush.android.api.JPushInterface;

/** Push notifications: an opened push reaches JpushTestActivity, which routes it by event. */
public class JpushTest extends AppTestBase {

	/** Opens a push as the SDK delivers it; returns the router screen it reached. */
	private static JpushTestActivity open(String extra) {
		Application app = RuntimeEnvironment.getApplication();
		// The extra is the push's JSON, which the router reads "event" and the other fields from.
		JPushInterface.openNotification(app, "Yoga", "New for you", extra);
		idle();
		Intent router = shadowOf(app).getNextStartedActivity();
		// Every opened push goes through JpushTestActivity first, with the alert text passed on.
		assertEquals(JpushTestActivity.class.getName(), router.getComponent().getClassName());
		assertEquals("New for you", router.getStringExtra(JPushInterface.EXTRA_ALERT));
		// Starting the router makes it route, so the next started screen is the push's target.
		return start(router);
	}

	private static Intent routed(String extra) {
		return shadowOf(open(extra)).getNextStartedActivity();
	}

	@Test
	public void eachEventOpensItsScreen() {
		JpushTestActivity router = open("{\"event\":\"1\",\"courseid\":\"2\"}");
		// Event 1 opens course 2's detail screen, with fromActivity 1 as the practise list uses
		// it.
		DetailedInfoActivity detail = follow(router);
		assertEquals(2, detail.getIntent().getIntExtra("practiseId", 0));
		assertEquals(1, detail.getIntent().getIntExtra("fromActivity", 0));

		TermPrivacyActivity page = follow(open("{\"event\":\"2\",\"htmltitle\":\"Retreat\",\"htmlurl\":\"http://127.0.0.1/r.html\"}"));
		assertEquals("Retreat", page.getIntent().getStringExtra("strData"));
		assertEquals("http://127.0.0.1/r.html", page.getIntent().getStringExtra("htmlURL"));

		YogaDripDetailActivity article = follow(open("{\"event\":\"4\",\"articleid\":\"3\"}"));
		assertEquals("3", article.getIntent().getStringExtra("articleId"));

		// an event the app doesn't know (a mistake in the push) opens the splash
		Activity splash = follow(open("{\"event\":\" 9 \"}"));
		assertEquals(MainActivity.class, splash.getClass());
	}

	@Test
	public void otherAppsAndEmptyUrls() {
		// event 3: an installed app is launched, a missing one opens its market page
		ComponentName other = new ComponentName("org.example.mat", "org.example.mat.Home");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// The package only counts as installed and launchable once it has an activity with a
		// MAIN/LAUNCHER filter.
		pm.addActivityIfNotPresent(other);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(other, launcher);
		assertEquals(other, routed("{\"event\":\"3\",\"localurl\":\"org.example.mat\"}").getComponent());
		// For a missing app, storeurl is used as the market page's package id.
		Intent market = routed("{\"event\":\"3\",\"localurl\":\"org.example.none\",\"storeurl\":\"org.example.none\"}");
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=org.example.none", market.getDataString());

		// events 2 and 3 with all their URL fields empty open nothing
		assertNull(routed("{\"event\":\"2\",\"htmltitle\":\"\",\"htmlurl\":\" \"}"));
		assertNull(routed("{\"event\":\"3\",\"localurl\":\"\"}"));
		// a page with a URL but no title still opens, untitled
		Intent page = routed("{\"event\":\"2\",\"htmlurl\":\"http://127.0.0.1/r.html\"}");
		assertEquals(TermPrivacyActivity.class.getName(), page.getComponent().getClassName());
		// With no title, the extra is absent rather than empty.
		assertNull(page.getStringExtra("strData"));
	}
}
