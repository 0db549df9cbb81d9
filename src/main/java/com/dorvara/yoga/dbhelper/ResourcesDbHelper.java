/*
 * Opens the resources database and creates its one resources table on first creation.
 */
package com.dorvara.yoga.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.dbtable.ResourcesTable;
import com.lidroid.xutils.util.LogUtils;

public class ResourcesDbHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    public static final String DB_NAME = "" + DBConfig.RESOURCES_DB_NAME;

    public ResourcesDbHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // A failure here is logged rather than rethrown, so the database is still marked as
        // created at version 1 and the table is not retried on later opens.
        try {
            ResourcesTable.createTable(db);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(DB_NAME + " 表创建失败!");
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int i, final int i1) {
    }
}
