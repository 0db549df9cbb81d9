/*
 * Opens the record database and, on first creation, builds the records, achievement and share
 * tables; AchievementTable reaches this database through DB_NAME via DBManager.
 */
package com.dorvara.yoga.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.dbtable.AchievementTable;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.dbtable.ShareTable;

public class RecordDbHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    /**
     * Concatenating with an empty string makes the name a String whatever the type of the DBConfig
     * constant.
     */
    public static final String DB_NAME = "" + DBConfig.RECORD_DB_NAME;

    public RecordDbHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        RecordsTable.createTable(db);
        AchievementTable.createTable(db);
        ShareTable.createShareTable(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int i, final int i1) {
    }
}
