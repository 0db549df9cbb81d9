/*
 * Checks the records list of the personal tab against records stored through TabTestBase.
 * openRecords taps the personal tab and waits for the adapter to reach an expected row count. row
 * and text then read the laid-out rows by adapter position, and bars redraws a day's bar onto a
 * shadow canvas to measure it. Row 0 is always a layout header, followed by month headers and
 * their day rows, newest first.
 */
package com.dorvara.yoga.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvara.yoga.activity.RecordInfoActivity;
import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.utils.ConfigUtils;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The records of the personal tab: months, days, bars, the day picker and the footer. */
@Config(qualifiers = "w360dp-h1600dp")
public class RecordFragmentTest extends TabTestBase {

	private static RecyclerView list(TabActivity tab) {
		return (RecyclerView) tab.findViewById(R.id.record_celv);
	}

	private static View row(TabActivity tab, int position) {
		// findViewHolderForAdapterPosition returns null for a row that is not laid out, which
		// would throw here; the tall w360dp-h1600dp screen gives room for every row the tests
		// reach.
		return list(tab).findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the personal tab (records first) and waits for the list to hold count rows. */
	private static TabActivity openRecords(TabActivity tab, int count) throws Exception {
		click(tab, R.id.tab_rb_personal);
		// The rows load asynchronously, so the tests wait on the item count rather than reading
		// the list at once.
		await(() -> list(tab).getAdapter().getItemCount() == count);
		return tab;
	}

	/** The widths of the purple bars a day row draws. */
	private static List<Integer> bars(View row) {
		View bar = row.findViewById(R.id.day_rv_bar);
		// The bitmap takes the bar's laid-out size; Bitmap.createBitmap rejects a zero width or
		// height, so the row must already be measured.
		Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
		bar.draw(canvas);
		// The shadow canvas records every drawRect with its paint, which is what lets widths be
		// read back instead of pixels.
		ShadowCanvas drawn = shadowOf(canvas);
		List<Integer> widths = new ArrayList<>();
		for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
			ShadowCanvas.RectPaintHistoryEvent e = drawn.getDrawnRect(i);
			// Only rects of this paint colour count, so backgrounds or other shapes drawn by the
			// bar are ignored.
			if (e.paint.getColor() == Color.parseColor("#8E1E7F")) {
				widths.add(Math.round(e.right - e.left));
			}
		}
		return widths;
	}

	@Test
	public void recordsByMonthAndDayOpenARecord() throws Exception {
		logIn("Lily");
		RecordEntity morning = record(at("2026-03-05 08:00"), 20, 0);
		record(at("2026-03-05 18:00"), 10, 0);
		RecordEntity ninth = record(at("2026-03-09 07:00"), 40, 0);
		record(at("2026-02-20 07:00"), 15, 0);
		// layout header, March, the 9th, the 5th, February, the 20th
		TabActivity tab = openRecords(openTabs(), 6);
		assertEquals("三月", text(row(tab, 1), R.id.record_head_tv_month));
		// 20 + 10 + 40 minutes of the three March records give the 70 shown on the month header.
		assertEquals("70分钟", text(row(tab, 1), R.id.record_head_tv_hour));
		assertEquals("9日", text(row(tab, 2), R.id.day_tv_date));
		assertEquals("5日", text(row(tab, 3), R.id.day_tv_date));
		assertEquals("二月", text(row(tab, 4), R.id.record_head_tv_month));

		// a day with one record opens it
		row(tab, 2).findViewById(R.id.day_rv_bar).performClick();
		// The record screen is started for a result, so it is read from the for-result queue.
		Intent open = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals(RecordInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ninth.getUUID(), open.getStringExtra("UUID"));
		// TabTestBase.record stores every practice with id 2.
		assertEquals(2, open.getIntExtra("practiseId", 0));
		assertEquals(ConfigUtils.RECORD_ENTER_RECORD_INFO, open.getStringExtra("fromActivity"));

		// a day with two asks which one first, latest first
		row(tab, 3).findViewById(R.id.day_rv_bar).performClick();
		ListView times = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pick_dialog_listview);
		idle();
		assertEquals(2, times.getAdapter().getCount());
		// Entry 0 is the 18:00 record lasting 10 minutes, since the picker lists the day's times
		// latest first.
		assertEquals("18:00--18:10", times.getAdapter().getItem(0).toString());
		// Position 1 is therefore the 08:00 record.
		shadowOf(times).performItemClick(1);
		assertEquals(morning.getUUID(), shadowOf(tab).getNextStartedActivityForResult().intent.getStringExtra("UUID"));
	}

	@Test
	public void monthDayGroupingBarScalingAndFooterRules() throws Exception {
		logIn("Lily");
		record(at("2025-12-30 07:00"), 30, 0);
		record(at("2025-12-30 19:00"), 20, 0);
		// one practice day: no list, no scale strip, only the prompt
		TabActivity tab = openRecords(openTabs(), 2);
		// With a single practice day, row 1 is a plain TextView prompt rather than a day row.
		assertEquals("仅显示最近1天的练习记录", ((TextView) row(tab, 1)).getText().toString());
		assertEquals(View.VISIBLE, row(tab, 1).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.tab_rl_shader).getVisibility());

		// two more days in January: 630 minutes that month, the longest day 405 minutes
		record(at("2026-01-02 08:00"), 405, 0);
		record(at("2026-01-05 08:00"), 225, 0);
		// Raises the refresh flag and leaves the tab, so that reopening the personal tab reloads;
		// openRecords then waits for the six rows.
		YoGaApplication.getApp().setIsRefresh(true);
		click(tab, R.id.tab_rb_study);
		openRecords(tab, 6);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tab_rl_shader).getVisibility());
		View january = row(tab, 1), december = row(tab, 4);
		assertEquals("2026年", text(january, R.id.record_head_tv_year));
		assertEquals("一月", text(january, R.id.record_head_tv_month));
		// 405 + 225 = 630 minutes, and 630 / 60 = 10.5 hours.
		assertEquals("10.5小时", text(january, R.id.record_head_tv_hour));
		assertEquals("2025年", text(december, R.id.record_head_tv_year));
		assertEquals(View.VISIBLE, december.findViewById(R.id.record_head_tv_year).getVisibility());
		// 30 + 20 minutes on December 30.
		assertEquals("50分钟", text(december, R.id.record_head_tv_hour));
		assertEquals("5日", text(row(tab, 2), R.id.day_tv_date));
		assertEquals("2日", text(row(tab, 3), R.id.day_tv_date));
		assertEquals("30日", text(row(tab, 5), R.id.day_tv_date));

		// the full bar width stands for the longest day rounded up to a multiple of 8 (408)
		int width = row(tab, 2).findViewById(R.id.day_rv_bar).getWidth();
		// 405 / 8 = 50.6, rounded up to 51 × 8 = 408, so a 225-minute day spans 225/408 of the bar
		// width.
		assertEquals(List.of((int) (225 * width / 408f)), bars(row(tab, 2)));
		assertEquals(List.of((int) (405 * width / 408f)), bars(row(tab, 3)));
		List<Integer> two = bars(row(tab, 5));
		assertEquals(2, two.size());
		// The day of two records draws two rects, the 20-minute one first; their ratio is checked
		// within 0.02 because each width is rounded separately.
		assertEquals(20 / 30f, two.get(0) / (float) two.get(1), 0.02);
	}
}
