/*
 * Checks the course detail screen, reached through CourseTestBase after the app has started.
 * Fetching a course's detail fills the practice, resource, download and player tables and the
 * action list. The download button moves between states and fetches every file. Downloads are
 * refused without storage or space, and the detail is refused without a network. The button's
 * status and the home list row's status are compared as plain ints; the comment on buttonStates
 * says what a click does in each state.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.dorvara.yoga.TestDb;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;
import com.dorvara.yoga.dbhelper.ResourcesDbHelper;
import com.dorvara.yoga.dbtable.PracticeDetailTable;
import com.dorvara.yoga.dbtable.PracticeDownloadTable;
import com.dorvara.yoga.dbtable.PracticeHomeDownloadTable;
import com.dorvara.yoga.dbtable.DownloadTable;
import com.dorvara.yoga.dbhelper.DownloadDbHelper;
import com.dorvara.yoga.dbtable.PracticePlayerTable;
import com.dorvara.yoga.dbtable.ResourcesTable;
import com.dorvara.yoga.download.CourseTestBase;
import com.dorvara.yoga.player.PlayerActivity;
import com.dorvara.yoga.weight.AnimatedExpandableListView;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The course detail: its tables from the server, its actions, and its download button. */
public class DetailedInfoActivityTest extends CourseTestBase {

	@Test
	public void fetchesDetailIntoItsTablesAndShowsActions() throws Exception {
		startApp();
		DetailedInfoActivity detail = detail(1, "Morning Wake-up");
		AnimatedExpandableListView list = (AnimatedExpandableListView) detail.findViewById(R.id.detailedInfo_listView);
		ExpandableListAdapter actions = list.getExpandableListAdapter();
		// The list and the detail table fill asynchronously, so both are awaited before the other
		// tables are counted.
		await(() -> actions.getGroupCount() > 0 && TestDb.count(PracticeDbHelper.DB_NAME, PracticeDetailTable.TABLE_NAME) == 1);
		assertEquals(8, TestDb.count(ResourcesDbHelper.DB_NAME, ResourcesTable.TABLE_NAME) - 1); // + the course picture
		assertEquals(1, TestDb.count(PracticeDbHelper.DB_NAME, PracticeDownloadTable.TABLE_NAME));
		assertEquals(1, TestDb.count(PracticeDbHelper.DB_NAME, PracticePlayerTable.TABLE_NAME));
		assertEquals("Morning Wa", ((TextView) detail.findViewById(R.id.top_txt_center)).getText()); // cut to 10
		assertEquals("Morning Wake-up: a 10-minute practice of 3 actions.",
				((TextView) detail.findViewById(R.id.detailedInfo_info)).getText());
		assertEquals(2, actions.getGroupCount());
		// There are two action groups, and the first has two child rows.
		assertEquals("Sun Salutation", name(actions.getGroupView(0, false, null, list)));
		assertEquals("Child's Pose", name(actions.getGroupView(1, false, null, list)));
		assertEquals(2, actions.getChildrenCount(0));

		// an action row opens the action's pictures
		list.performItemClick(null, 2, 0);
		Intent motion = shadowOf(detail).getNextStartedActivity();
		assertEquals(MotionInfoActivity.class.getName(), motion.getComponent().getClassName());
		assertEquals(104, motion.getIntExtra("actionId", 0));
		assertEquals(2, motion.getStringArrayListExtra("pics").size());
	}

	@Test
	public void openedWithoutItsNameShowsTheStoredName() throws Exception {
		startApp();
		// as a course push opens it: the course id alone
		DetailedInfoActivity detail = start(new Intent(RuntimeEnvironment.getApplication(), DetailedInfoActivity.class)
				.putExtra("practiseId", 1).putExtra("fromActivity", 1));
		TextView name = (TextView) detail.findViewById(R.id.detailedInfo_name);
		await(() -> name.getText().length() > 0);
		assertEquals("Morning Wake-up", name.getText().toString());
	}

	private static String name(View group) {
		return ((TextView) group.findViewById(R.id.detailgroup_list_text)).getText().toString();
	}

	@Test
	public void downloadFetchesEveryFileThenPlays() throws Exception {
		startApp();
		DetailedInfoActivity detail = download(1);
		// Each listed file exists with content under the second argument given, and none keeps a
		// temporary suffix once the download is done.
		for (int id : new int[] { 101, 102, 103, 109 }) {
			assertTrue(file(id, 7).length() > 0);
		}
		for (int id : new int[] { 151, 152, 153, 160 }) {
			assertTrue(file(id, 10).length() > 0);
		}
		assertFalse(file(101, 7).getPath().endsWith(".temp"));
		// Once the download is complete, the same button plays the course and passes its id to
		// PlayerActivity.
		button(detail).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("practiseId", 0));
	}

	@Test
	public void deleteRemovesTheFiles() throws Exception {
		startApp();
		DetailedInfoActivity detail = download(1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.top_framelay_right).getVisibility());
		// The top-right control appears once a download exists; the delete in its popup asks for
		// confirmation before removing anything.
		detail.findViewById(R.id.top_framelay_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popwindow_btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogview_btn_pos).performClick();
		await(() -> !file(101, 7).exists() && !file(160, 10).exists());
		// Deleting also empties the folder that held the files and the download table, and resets
		// both the button and the home list row to 0.
		assertEquals(0, new java.io.File(file(101, 7).getParent()).list().length);
		assertEquals(0, TestDb.count(DownloadDbHelper.DB_NAME, DownloadTable.TABLE_NAME));
		assertEquals(0, button(detail).getStatus());
		assertEquals(0, PracticeHomeDownloadTable.getStatusById(1, USER));
	}

	/** 0 and 4 start, 3 (queued) and 1 (progressing) pause, 2 plays (see downloadFetchesEveryFileThenPlays). */
	@Test
	public void buttonStates() throws Exception {
		device(false, PLENTY); // mobile data only, not allowed for downloads: nothing progresses
		startApp();
		DetailedInfoActivity detail = fetchedDetail(1, "Morning Wake-up");
		assertEquals(0, button(detail).getStatus());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.top_framelay_right).getVisibility());
		button(detail).performClick();
		// Without an allowed network the download stays queued at 3, and the top-right control
		// already shows.
		assertEquals(3, button(detail).getStatus());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.top_framelay_right).getVisibility());
		drainDb(); // the course's row on the home list is written on the database thread
		button(detail).performClick();
		assertEquals(0, button(detail).getStatus());
		// Pausing returns the button to 0 at once, while the home list row settles at 4 once the
		// database thread has written it.
		await(() -> PracticeHomeDownloadTable.getStatusById(1, USER) == 4);

		DetailedInfoActivity again = detail(1, "Morning Wake-up");
		// A newly opened detail shows the stored 4. A click queues the download again, and the
		// first progress report moves it to 1 with no file written yet.
		assertEquals(4, button(again).getStatus());
		button(again).performClick();
		assertEquals(3, button(again).getStatus());
		await(() -> button(again).getStatus() == 1); // the first progress report, though nothing came yet
		assertEquals(1, PracticeHomeDownloadTable.getStatusById(1, USER));
		assertFalse(file(101, 7).exists());
		button(again).performClick();
		assertEquals(0, button(again).getStatus());
		await(() -> PracticeHomeDownloadTable.getStatusById(1, USER) == 4);
	}

	@Test
	public void refusals() throws Exception {
		startApp();
		DetailedInfoActivity detail = fetchedDetail(1, "Morning Wake-up");

		// With external storage removed, the click only shows a toast, and the button stays at 0.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		button(detail).performClick();
		idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sdcard_not_used), ShadowToast.getTextOfLatestToast());
		assertEquals(0, button(detail).getStatus());

		// With storage back but too little space, the click shows another toast, and the button is
		// still 0.
		device(true, LITTLE);
		button(detail).performClick();
		idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sdcard_residual_capacity), ShadowToast.getTextOfLatestToast());
		assertEquals(0, button(detail).getStatus());

		// offline, a course whose detail is due for an update shows nothing but the network toast
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		DetailedInfoActivity offline = detail(2, "Core Strength");
		drainDb();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((AnimatedExpandableListView) offline.findViewById(R.id.detailedInfo_listView)).getExpandableListAdapter().getGroupCount());
		// The offline detail stores no download sources for course 2.
		assertEquals(null, PracticeDownloadTable.findSourcesByCourseId(2));
	}
}
