package com.dorvara.yoga.net;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dorvara.yoga.TestDb;
import com.dorvara.yoga.activity.DetailedInfoActivity;
import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;
import com.dorvara.yoga.dbtable.PracticeHomeDownloadTable;
import com.dorvara.yoga.dbtable.SyncPracticeTable;
import com.dorvara.yoga.download.CourseTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** The course-list sync: queued adds reach the server, the server's list comes back. */
public class SyncPracticeTest extends CourseTestBase {

	@Test
	public void queuedAddReachesServerAndServerListComesBack() throws Exception {
		// a course kept on this device that the server no longer lists (its list is empty: "[]")
		PracticeHomeDownloadTable.insert(USER, 2);
		startApp();
		// The server's empty list overrides the locally kept course 2. Waiting for the local list
		// to empty shows the first sync has run before anything else is checked.
		await(() -> PracticeHomeDownloadTable.getPracticeIdsByUserId(USER).isEmpty());

		DetailedInfoActivity detail = fetchedDetail(1, "");
		button(detail).performClick();
		// Both conditions must hold together: the server has course 1, and the queued add has been
		// cleared from the sync table.
		await(() -> server.courseIds(USER).equals(Collections.singletonList(1))
				&& TestDb.count(PracticeDbHelper.DB_NAME, SyncPracticeTable.TABLE_NAME) == 0);

		server.addCourse(USER, 3); // added on another device of the user
		start(new Intent(RuntimeEnvironment.getApplication(), TabActivity.class));
		// Compared as sets because the local order is not asserted. The server's own order,
		// insertion order, is checked on the next line.
		await(() -> new HashSet<>(PracticeHomeDownloadTable.getPracticeIdsByUserId(USER)).equals(new HashSet<>(Arrays.asList(1, 3))));
		assertEquals(Arrays.asList(1, 3), server.courseIds(USER));
	}
}
