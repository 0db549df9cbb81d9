/*
 * Checks what the Application sets up when the host creates it from the manifest. It checks the
 * static app reference, a session id and a cid of "0", the tables in practice.db and record.db,
 * and a receiver that answers the "DownlaodNoSpace" broadcast with the no-space toast.
 */
package com.dorvara.yoga.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;
import com.dorvara.yoga.dbhelper.RecordDbHelper;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The process start: the host creates the Application from the manifest. */
public class ApplicationStartTest extends AppTestBase {

	@Test
	public void startCreatesDatabasesAndRegistersReceivers() throws Exception {
		YoGaApplication app = (YoGaApplication) RuntimeEnvironment.getApplication();
		assertEquals(app, YoGaApplication.getApp());
		assertNotNull(app.getSessionId());
		assertEquals("0", app.getCid());

		// A one-element array lets the anonymous callbacks add to a total that the effectively
		// final rule would otherwise block.
		final int[] tables = new int[1];
		for (String db : new String[] { PracticeDbHelper.DB_NAME, RecordDbHelper.DB_NAME }) {
			DBManager.getInstance().executeReadDB(db, new OneDatabaseCallback() {
				@Override
				public void OnOneDatabaseBack(SQLiteDatabase database) {
					// sqlite_master lists every table of the open database, so this counts the
					// tables of whichever database the loop is on.
					Cursor c = database.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table'", null);
					c.moveToFirst();
					tables[0] += c.getInt(0);
					c.close();
				}

				@Override
				public void OnOneDatabaseBackError(Exception e) {
					// A read error fails the test instead of leaving the count short.
					throw new AssertionError(e);
				}
			});
		}
		assertTrue("practice.db and record.db hold their tables", tables[0] >= 12);

		app.sendBroadcast(new Intent("DownlaodNoSpace"));
		// The broadcast is delivered on the main looper, so it must run before the latest toast is
		// read.
		idle();
		assertEquals(app.getString(R.string.no_space), ShadowToast.getTextOfLatestToast());
	}
}
