/*
 * Opens the culture SQLite database and, when the file is first created, builds the culture,
 * culture series and daily articles tables by calling each table class's create method in turn.
 */
package com.dorvara.yoga.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvara.yoga.dbtable.CultureSeriesTable;
import com.dorvara.yoga.dbtable.CultureTable;
import com.dorvara.yoga.dbtable.DailyArticlesTable;

public class CultureDbHelper extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper calls onUpgrade only when this number is higher than the version stored in
	 * the file.
	 */
	private static final int DB_VERSION = 1;
	public static final String DB_NAME = "culture.db";
	
	public CultureDbHelper(Context context) {
		super(context, DB_NAME,null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		CultureTable.createCultureTable(db);
		CultureSeriesTable.createCultureSeriesTable(db);
		DailyArticlesTable.createCultureTable(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
