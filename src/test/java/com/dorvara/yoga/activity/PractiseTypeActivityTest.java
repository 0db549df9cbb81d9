/*
 * Covers PractiseTypeActivity, which takes its mode from the "type" extra and lists three types.
 * With ConfigUtils.PLAN the title asks for a plan, and the second type opens PlanInfoActivity,
 * whose list has three week groups with three entries in the last one. The plan's popup leads on
 * to SetRemindActivity, which is driven through its hour and minute pickers, a day toggle and the
 * save button. An unknown type gets the practice title, and its first entry opens the catalogue
 * for type 1.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvara.yoga.download.CourseTestBase;
import com.dorvara.yoga.utils.ConfigUtils;
import com.dorvara.yoga.weight.CustomExpandableListView;
import com.valronor.R;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The practice-type picker, the plan it opens and the plan's reminder. */
public class PractiseTypeActivityTest extends CourseTestBase {

	private PractiseTypeActivity picker(String type) throws Exception {
		PractiseTypeActivity picker = start(new Intent(RuntimeEnvironment.getApplication(), PractiseTypeActivity.class)
				.putExtra("type", type));
		ListView list = (ListView) picker.findViewById(R.id.practise_type_listview);
		// The list is filled after the activity starts, so the helper waits for all three types; a
		// click before that would hit an empty adapter.
		await(() -> list.getAdapter().getCount() == 3);
		return picker;
	}

	private static TextView title(android.app.Activity screen) {
		return (TextView) screen.findViewById(R.id.top_txt_center);
	}

	@Test
	public void planTypeOpensPlanThenReminder() throws Exception {
		startApp();
		PractiseTypeActivity picker = picker(ConfigUtils.PLAN);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.selectPlan), title(picker).getText());
		ListView list = (ListView) picker.findViewById(R.id.practise_type_listview);
		ListAdapter types = list.getAdapter();
		// getView builds a row outside the list's own layout, and clicking it relies on the row's
		// own click listener to open the plan.
		types.getView(1, null, list).performClick();
		PlanInfoActivity plan = follow(picker);
		assertEquals("Shaping", title(plan).getText());
		ExpandableListAdapter weeks = ((CustomExpandableListView) plan.findViewById(R.id.planInfo_listView)).getExpandableListAdapter();
		assertEquals(3, weeks.getGroupCount());
		assertEquals(3, weeks.getChildrenCount(2));

		plan.findViewById(R.id.top_framelay_right).performClick();
		// The top-right button shows a PopupWindow, reached through the application shadow, whose
		// settings button opens the reminder screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popwindow_btn_seting).performClick();
		SetRemindActivity remind = follow(plan);
		NumberPicker hour = (NumberPicker) remind.findViewById(R.id.setremind_hourPicker);
		NumberPicker minute = (NumberPicker) remind.findViewById(R.id.setremind_minPicker);
		// The pickers span hours 0 to 23 and minutes 0 to 59, so 7:30 is set directly as hour 7
		// and minute 30.
		assertEquals(23, hour.getMaxValue());
		assertEquals(59, minute.getMaxValue());
		hour.setValue(7);
		minute.setValue(30);
		remind.findViewById(R.id.setRemind_txt_one).performClick();
		// The selected day is drawn in purple, so the text colour is how the toggle's state is
		// checked.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.purple),
				((TextView) remind.findViewById(R.id.setRemind_txt_one)).getCurrentTextColor());
		remind.findViewById(R.id.top_txt_right).performClick();
		// idle() runs the queued save so the save toast and the finishing state can be checked.
		idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save), ShadowToast.getTextOfLatestToast());
		assertTrue(remind.isFinishing());
	}

	@Test
	public void unknownTypeFallsBackToPracticeAndOpensCatalogue() throws Exception {
		startApp();
		PractiseTypeActivity picker = picker("nonsense");
		// An unrecognised type is not an error: the picker falls back to the practice mode and its
		// title.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.selectPractise), title(picker).getText());
		ListView list = (ListView) picker.findViewById(R.id.practise_type_listview);
		list.getAdapter().getView(0, null, list).performClick();
		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals(PractiseDetailedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Beginner", next.getStringExtra("typeInfo"));
		assertEquals(1, next.getIntExtra("practiseTypeId", 0));
	}
}
