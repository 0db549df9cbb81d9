package com.dorvara.yoga.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dorvara.yoga.activity.DetailedInfoActivity;
import com.dorvara.yoga.activity.PractiseDetailedActivity;
import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.weight.wheelview.WheelView;
import com.valronor.R;

import org.junit.Test;

import java.time.Duration;
import java.util.Date;

/** The practise tab: the ring, its level and percentile, and the user's courses. */
public class PractiseFragmentTest extends TabTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int digit(Activity a, int wheel) {
		return ((WheelView) a.findViewById(wheel)).getCurrentItem();
	}

	/**
	 * Advances the main looper's clock, so tasks posted with a delay of up to that many seconds
	 * run.
	 */
	private static void later(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Shows another tab and the practise tab again, which re-reads the ring's data. */
	private static void reshow(TabActivity tab) throws Exception {
		// Showing another tab and then this one makes the practise tab read the ring's data again.
		click(tab, R.id.tab_rb_study);
		click(tab, R.id.tab_rb_practise);
		// The re-read goes through the database first, so it is drained before the delayed ring
		// update is let run.
		drainDb();
		later(3);
	}

	/** The last end of the cached ranking table (the most weekly minutes of any user), or -1. */
	private static double topOfRanking() {
		String cached = SharePreference.getUserRank(YoGaApplication.getApp());
		if (cached == null || cached.isEmpty()) {
			return -1;
		}
		JSONArray table = JSON.parseArray(cached);
		// Takes the last row as the top of the table, so this relies on the cached table being in
		// ascending order.
		return table.getJSONObject(table.size() - 1).getDoubleValue("End");
	}

	@Test
	public void startShowsTheRingAndTheUsersCourses() throws Exception {
		logIn("Lily");
		// Four users who never practise give the percentile someone to beat: 4 of 5 users lower is
		// shown as 90 %.
		for (int i = 0; i < 4; i++) {
			server.addAccount("friend" + i + "@example.com", "secret1", "");
		}
		long now = System.currentTimeMillis();
		// Type 1 leaves both records waiting for upload; 30 + 15 makes the 45 minutes checked
		// below.
		record(new Date(now - 3600000L), 30, 1);
		record(new Date(now - 2 * 86400000L), 15, 1);
		server.addCourse(user, 2);

		TabActivity tab = throughSplash();
		ListView list = (ListView) tab.findViewById(R.id.practise_listView);
		// The list fills asynchronously; the delay after it lets the ring finish before its texts
		// are read.
		await(() -> list.getAdapter().getCount() == 2);
		later(3);
		// 45 minutes: level 2, 5 minutes short of level 3 (50), rolled onto the wheels
		assertEquals("2", text(tab, R.id.level));
		assertEquals("距离3级还需练习5分钟", text(tab, R.id.timeModelContent));
		assertEquals(4, digit(tab, R.id.wheel2));
		assertEquals(5, digit(tab, R.id.wheel3));

		// once the records are uploaded and the ranking is fetched again, the ring shows the
		// percentile: 45 weekly minutes beat the 4 users without practice (90 %)
		await(() -> server.records(user).size() == 2 && topOfRanking() == 45);
		// Only a fresh showing of the tab picks up the ranking fetched after the upload.
		reshow(tab);
		tab.findViewById(R.id.practise_rv_ring).performClick();
		later(1);
		assertEquals("本周已练习45分钟", text(tab, R.id.totalTimeWeek));
		assertEquals("本周练习时长超过了90%的用户", text(tab, R.id.percentContent));

		// getChildAt counts visible rows, so the first visible position is subtracted to reach
		// adapter row 1.
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.prac_detailed_listitem_img_bg)
				.performClick();
		Intent detail = shadowOf(tab).getNextStartedActivity();
		assertEquals(DetailedInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Core Strength", detail.getStringExtra("typeInfo"));
		assertEquals(2, detail.getIntExtra("practiseId", 0));
		assertEquals(1, detail.getIntExtra("fromActivity", 0));

		click(tab, R.id.top_framelay_right);
		assertEquals(PractiseDetailedActivity.class.getName(),
				shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ringLevelAndPercentileRules() throws Exception {
		logIn("Lily");
		for (int i = 0; i < 10; i++) {
			server.addAccount("friend" + i + "@example.com", "secret1", "");
		}
		TabActivity tab = openTabs();
		// With no practice at all, the top of the ranking is 0.
		await(() -> topOfRanking() == 0);
		// 0 minutes: the ring shows nothing
		assertEquals(View.GONE, tab.findViewById(R.id.item_container).getVisibility());

		// 140 minutes (practised long ago): level 4, level 5 at 300 minutes
		record(at("2025-01-10 08:00"), 140, 0);
		// The record is months old, so it counts for the level but adds nothing to this week.
		reshow(tab);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.item_container).getVisibility());
		assertEquals("4", text(tab, R.id.level));
		assertEquals("距离5级还需练习160分钟", text(tab, R.id.timeModelContent));
		// The wheels show 140 digit by digit: 1, 4, 0.
		assertEquals(1, digit(tab, R.id.wheel1));
		assertEquals(4, digit(tab, R.id.wheel2));
		assertEquals(0, digit(tab, R.id.wheel3));

		// no minutes this week: the lowest bracket
		tab.findViewById(R.id.practise_rv_ring).performClick();
		later(1);
		assertEquals("本周已练习0分钟", text(tab, R.id.totalTimeWeek));
		assertEquals("本周练习时长超过了10%的用户", text(tab, R.id.percentContent));

		// more weekly minutes than anyone in the table: the top bracket (99 %) is shown as 98 %
		record(new Date(System.currentTimeMillis() - 3600000L), 30, 0);
		// These 30 minutes are this week's only minutes and more than the table's top of 0.
		reshow(tab);
		assertEquals("本周已练习30分钟", text(tab, R.id.totalTimeWeek));
		assertEquals("本周练习时长超过了98%的用户", text(tab, R.id.percentContent));

		// 750 minutes: level 6 (550), shown in hours as 12.5
		record(at("2025-02-10 08:00"), 580, 0);
		// 140 + 30 + 580 makes 750 minutes; level 7 is at 910, 160 minutes away.
		tab.findViewById(R.id.practise_rv_ring).performClick();
		later(1);
		reshow(tab);
		assertEquals("6", text(tab, R.id.level));
		assertEquals("距离7级还需练习160分钟", text(tab, R.id.timeModelContent));
		assertEquals("小时", text(tab, R.id.timeUnit));
		// 750 / 60 = 12.5 hours, so wheels 2 to 4 read 1, 2, 5.
		assertEquals(1, digit(tab, R.id.wheel2));
		assertEquals(2, digit(tab, R.id.wheel3));
		assertEquals(5, digit(tab, R.id.wheel4));
	}
}
