package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.TestDb;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;
import com.dorvara.yoga.shareprefence.SharePreference;

import org.junit.Test;

import java.time.Duration;

/** The splash (job 2): device registration, the first content sync and the next screen. */
public class StartFromLauncherTest extends AppTestBase {

	private Activity splashThenNext() throws Exception {
		Activity splash = launch();
		assertTrue(splash instanceof MainActivity);
		await(() -> !"0".equals(SharePreference.getCid(splash))
				&& TestDb.count(PracticeDbHelper.DB_NAME, "t_practice") > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(splash.isFinishing());
		return follow(splash);
	}

	@Test
	public void newDeviceRegistersSyncsAndOpensWelcome() throws Exception {
		Activity next = splashThenNext();
		assertNotEquals("0", YoGaApplication.getApp().getCid());
		assertEquals(StartVideoActivity.class, next.getClass());
	}

	@Test
	public void storedUserOpensTabs() throws Exception {
		SharePreference.setUserId(YoGaApplication.getApp(), "10001");
		assertEquals(TabActivity.class, splashThenNext().getClass());
	}
}
