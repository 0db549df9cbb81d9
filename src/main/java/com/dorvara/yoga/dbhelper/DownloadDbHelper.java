/*
 * Opens the download database, whose file name comes from DBConfig, and creates its single
 * download table the first time SQLiteOpenHelper finds no existing database at schema version 1.
 */
package com.dorvara.yoga.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.dbtable.DownloadTable;

public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    public static final String DB_NAME = DBConfig.DB_NAME_DOWNLOAD;

    public DownloadDbHelper(Context context) {
        super(context, DB_NAME,null, DB_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        DownloadTable.createTable(sqLiteDatabase);
    }
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
