/*
 * Tests the honour grid of the personal tab, from no medals through one practice record to the
 * share screen. The tall screen qualifier gives the RecyclerView room to bind the cells read
 * through findViewHolderForAdapterPosition, which returns null for a cell that is not bound. A
 * record is saved through Achievement.getAchievement. The refresh flag is then set and the tab is
 * shown again, so the grid reloads.
 */
package com.dorvara.yoga.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvara.yoga.achievement.Achievement;
import com.dorvara.yoga.activity.HonourShareActivity;
import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.RecordEntity;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The honours of the personal tab: the medal grid, a medal's popup and the share footer. */
@Config(qualifiers = "w360dp-h1600dp")
public class HonorFragmentTest extends TabTestBase {

	private static View cell(RecyclerView grid, int position) {
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void medalsEarnedShowInTheGridWithTheirPopup() throws Exception {
		logIn("Lily");
		TabActivity tab = openTabs();
		click(tab, R.id.tab_rb_personal);
		click(tab, R.id.personal_rb_honor2);
		RecyclerView grid = (RecyclerView) tab.findViewById(R.id.personal_honor_mgv);
		// no medal yet: only the note, no share button
		await(() -> grid.getAdapter().getItemCount() == 2);
		assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.honor_txt_noHonor).getVisibility());
		assertEquals(View.GONE, cell(grid, 1).findViewById(R.id.honor_btn_report).getVisibility());

		// a 45-minute practice, saved as the player does: total time, days and courses medals
		RecordEntity done = record(at("2026-03-10 10:00"), 45, 0);
		Achievement.getAchievement(done);
		// Setting the refresh flag and then leaving and reopening the personal tab makes the grid
		// read the new medals.
		YoGaApplication.getApp().setIsRefresh(true);
		click(tab, R.id.tab_rb_study);
		click(tab, R.id.tab_rb_personal);
		await(() -> grid.getAdapter().getItemCount() == 5);
		View time = cell(grid, 1);
		assertEquals("45", text(time, R.id.total));
		assertEquals("分钟", text(time, R.id.unitText));

		time.performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View medal = pop.getContentView();
		assertEquals(text(time, R.id.listName), text(medal, R.id.honor_tv_title));
		assertEquals("2026-03-10获得", text(medal, R.id.honor_tv_time));
		assertEquals("45", text(medal, R.id.total));
		// 45 minutes against the next level's 50 gives the popup's 45/50 progress.
		assertEquals("距下一级  45/50", text(medal, R.id.honor_btn));
		medal.findViewById(R.id.honor_btn_cancel).performClick();

		cell(grid, 4).findViewById(R.id.honor_btn_report).performClick();
		Intent share = shadowOf(tab).getNextStartedActivity();
		assertEquals(HonourShareActivity.class.getName(), share.getComponent().getClassName());
		// The share screen receives the medals as JSON whose Data array holds one entry per earned
		// medal, three after this record.
		assertEquals(3, JSON.parseObject(share.getStringExtra("arrayList")).getJSONArray("Data").size());
	}
}
