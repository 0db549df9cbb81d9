package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.TestDb;
import com.dorvara.yoga.bean.AchievementEnum;
import com.dorvara.yoga.dbhelper.RecordDbHelper;
import com.dorvara.yoga.dbtable.AchievementTable;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The test screen: a typed record, its medals and the record detail. */
public class TestActivityTest extends AppTestBase {

	/**
	 * Begin and end both get the given time, so the minutes alone set the length.
	 */
	private static RecordInfoActivity add(TestActivity screen, String course, String end, String minutes) throws Exception {
		((EditText) screen.findViewById(R.id.recordId)).setText(course);
		((EditText) screen.findViewById(R.id.beginTime)).setText(end);
		((EditText) screen.findViewById(R.id.endTime)).setText(end);
		((EditText) screen.findViewById(R.id.durationMin)).setText(minutes);
		screen.findViewById(R.id.add).performClick();
		drainDb();
		return follow(screen);
	}

	private static long held(AchievementEnum medal) {
		// The number of held medals of this kind; more than 1 would mean a second award.
		return AchievementTable.getAllAchievements(USER).stream().filter(a -> a.getId() == medal.getId()).count();
	}

	@Test
	public void typedRecordEarnsItsMedalsOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharePreference.setUserId(app, USER);
		// Started by its component in the com.valronor package.
		TestActivity screen = start(new Intent().setComponent(new ComponentName("com.valronor", TestActivity.class.getName())));

		// course 999 does not exist: the record is kept all the same, its detail has no title
		RecordInfoActivity info = add(screen, "999", "2024-03-05 05:40:00", "120");
		// The screen lists the checks it ran.
		assertTrue(((TextView) screen.findViewById(R.id.info)).getText().toString().contains("getWeek100Min,"));
		assertEquals("", ((TextView) info.findViewById(R.id.recordinfo_txt_title)).getText().toString());
		assertEquals("120", ((TextView) info.findViewById(R.id.recordinfo_btn_minute)).getText().toString());
		// TotalTime, TotalDay, TotalCourse, Week100Min, Time0500_0600
		assertEquals(5, ((GridView) info.findViewById(R.id.recordinfo_gridView)).getAdapter().getCount());

		// a second record of the week meets the 100-minute goal again but does not earn it again
		add(screen, "999", "2024-03-06 18:00:00", "120");
		// Both records are kept, though the course does not exist.
		assertEquals(2, TestDb.count(RecordDbHelper.DB_NAME, "t_records"));
		assertEquals(1, held(AchievementEnum.Week100Min));
		// 120 plus 120 minutes passes 200 only with the second record, which earns Week200Min
		// once.
		assertEquals(1, held(AchievementEnum.Week200Min));
	}
}
