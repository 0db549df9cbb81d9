package com.dorvara.yoga;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;

/** Reads the app's databases directly, for checks. */
public final class TestDb {
	private TestDb() {
	}

	/** The number of rows of a table of one of the app's database files. */
	public static int count(String dbName, String table) {
		// -1 is returned if the callback has not run by the time executeReadDB returns.
		final int[] n = { -1 };
		DBManager.getInstance().executeReadDB(dbName, new OneDatabaseCallback() {
			@Override
			public void OnOneDatabaseBack(SQLiteDatabase db) {
				Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null);
				// count(*) always yields exactly one row.
				c.moveToFirst();
				n[0] = c.getInt(0);
				c.close();
			}
		});
		return n[0];
	}
}
