/*
 * Drives the honour-wall share screen through its "arrayList" extra, a JSON object whose "Data"
 * field holds the achievement list. A malformed payload leaves the grid without an adapter. A wall
 * built from one stored medal, sorted the way the test builds it, shows one cell. Tapping the QQ
 * button writes a row to the local "shares" table, and only afterwards does starting TabActivity
 * upload that row to the test server and empty the table, so the share must be logged before the
 * sync runs.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.TestDb;
import com.dorvara.yoga.achievement.Achievement;
import com.dorvara.yoga.bean.AchievementEntity;
import com.dorvara.yoga.bean.AchievementEnum;
import com.dorvara.yoga.dbhelper.RecordDbHelper;
import com.dorvara.yoga.dbtable.AchievementTable;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Sharing the honour wall; the next sync uploads the share log. */
public class HonourShareActivityTest extends AppTestBase {

	/**
	 * Starts the screen with the raw extra, then calls idle() so the grid has been filled, or left
	 * without an adapter, before the caller inspects it.
	 */
	private static HonourShareActivity open(Application app, String arrayList) {
		HonourShareActivity screen = start(new Intent(app, HonourShareActivity.class).putExtra("arrayList", arrayList));
		idle();
		return screen;
	}

	@Test
	public void honourWallShareIsLoggedThenUploaded() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The user id is stored first because both the inserted medal and the uploaded share are
		// checked against USER.
		SharePreference.setUserId(app, USER);

		// a list that can't be read gives an empty wall; a tap below closes it
		HonourShareActivity broken = open(app, "{ \"Data\" : [oops}");
		assertNull(((GridView) broken.findViewById(R.id.honour_share_mgv)).getAdapter());
		broken.findViewById(R.id.honourshare_buttom_linear).performClick();
		assertTrue(broken.isFinishing());

		// the wall as the honour tab sends it
		AchievementEntity medal = new AchievementEntity();
		// One medal is enough: distinctId and sort then yield a one-entry wall, which is why the
		// grid count asserted below is 1.
		medal.setId(AchievementEnum.Week3Day.getId());
		medal.setCreateTime(new Date());
		AchievementTable.insert(USER, Collections.singletonList(medal));
		List<AchievementEntity> wall = Achievement.sort(Achievement.getAchievementInfos(app,
				Achievement.distinctId(AchievementTable.getAllAchievements(USER)), USER));
		HonourShareActivity screen = open(app, "{ \"Data\" : " + new Gson().toJson(wall) + "}");
		assertEquals(1, ((GridView) screen.findViewById(R.id.honour_share_mgv)).getAdapter().getCount());

		// A stubbed QQ account lets the share complete without a real client; the "shares" row
		// count reaching 1 is the sign that the share was logged.
		UMSocialService.setOauthAccount(SHARE_MEDIA.QQ, "qq-7", "Lotus", "");
		screen.findViewById(R.id.qq).performClick();
		await(() -> TestDb.count(RecordDbHelper.DB_NAME, "shares") == 1);

		// the home tab's sync uploads the log and clears it
		start(new Intent(app, TabActivity.class));
		await(() -> server.shares().size() == 1 && TestDb.count(RecordDbHelper.DB_NAME, "shares") == 0);
		// The QQ share is expected to arrive with ShareType 2 and with the user set at the start
		// as its owner.
		assertEquals(2, server.shares().get(0).getIntValue("ShareType"));
		assertEquals(USER, server.shares().get(0).getString("Owner"));
	}
}
