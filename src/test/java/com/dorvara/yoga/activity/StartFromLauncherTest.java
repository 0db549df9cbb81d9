/*
 * Runs the app through the splash and checks which screen follows, which depends on whether a user
 * id is stored. On a fresh device the splash obtains a client id other than "0", lands on the
 * welcome video and fills the study, culture and practice tables from the server. A later article
 * sync only applies what changed on the server, here one deletion.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.TestDb;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.dbhelper.CultureDbHelper;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;
import com.dorvara.yoga.dbhelper.StudyDbHelper;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.net.CommonApi;
import com.dorvara.yoga.shareprefence.SharePreference;

import org.junit.Test;

/** The splash: device registration, the content sync and the next screen. */
public class StartFromLauncherTest extends AppTestBase {

	@Test
	public void newDeviceRegistersSyncsAndOpensWelcome() throws Exception {
		Activity next = throughSplash();
		assertNotEquals("0", YoGaApplication.getApp().getCid());
		assertEquals(StartVideoActivity.class, next.getClass());
		// These rows arrive in the background after the splash, so the counts are awaited; the
		// practice and series counts are read once they are in.
		await(() -> TestDb.count(StudyDbHelper.DB_NAME, "action") == 6
				&& TestDb.count(CultureDbHelper.DB_NAME, "dailyarticles") == 3
				&& TestDb.count(CultureDbHelper.DB_NAME, "culture") == 2);
		assertEquals(3, TestDb.count(PracticeDbHelper.DB_NAME, "t_practice"));
		assertEquals(1, TestDb.count(CultureDbHelper.DB_NAME, "cultureSeries"));

		// the next sync brings only what changed: an article deleted on the server goes
		assertTrue(server.deleteContent("Article", 2));
		// Called with the welcome activity as context and no callback; the article count drops
		// from 3 to 2 while the six actions stay.
		CommonApi.SyncArticleDatas(next, new BaseNetRequest(), null);
		await(() -> TestDb.count(CultureDbHelper.DB_NAME, "dailyarticles") == 2);
		assertEquals(6, TestDb.count(StudyDbHelper.DB_NAME, "action"));
	}

	@Test
	public void storedUserOpensTabs() throws Exception {
		SharePreference.setUserId(YoGaApplication.getApp(), USER);
		assertEquals(TabActivity.class, throughSplash().getClass());
	}
}
