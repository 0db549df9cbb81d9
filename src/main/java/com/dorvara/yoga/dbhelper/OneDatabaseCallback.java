/*
 * Receives an opened database; the error hook is optional and does nothing by default.
 */
package com.dorvara.yoga.dbhelper;

import android.database.sqlite.SQLiteDatabase;

public abstract class OneDatabaseCallback {
	public abstract void OnOneDatabaseBack(SQLiteDatabase db);
	public void OnOneDatabaseBackError(Exception e){}
}
