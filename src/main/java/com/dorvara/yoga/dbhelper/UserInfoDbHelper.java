/*
 * Opens the user info database and creates its user info table the first time SQLiteOpenHelper
 * finds the file absent or at version 0, with the schema fixed at version 1.
 */
package com.dorvara.yoga.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.dbtable.UserInfoTable;

public class UserInfoDbHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    public static final String DB_NAME = "" + DBConfig.USERINFO_DB_NAME;

    public UserInfoDbHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        UserInfoTable.createUserInfoTable(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int i, final int i1) {
    }
}
