/*
 * Opens the practice database and, on first creation, builds nine practice-related tables in a
 * fixed order: first the type and picture tables, then the practice, relation, detail, download,
 * player and home download tables, and last the sync table.
 */
package com.dorvara.yoga.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.dbtable.PracticeDetailTable;
import com.dorvara.yoga.dbtable.PracticeDownloadTable;
import com.dorvara.yoga.dbtable.PracticeHomeDownloadTable;
import com.dorvara.yoga.dbtable.PracticePicsTable;
import com.dorvara.yoga.dbtable.PracticePlayerTable;
import com.dorvara.yoga.dbtable.PracticeRelationTable;
import com.dorvara.yoga.dbtable.PracticeTable;
import com.dorvara.yoga.dbtable.PracticeTypeTable;
import com.dorvara.yoga.dbtable.SyncPracticeTable;
import com.lidroid.xutils.util.LogUtils;

public class PracticeDbHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    public static final String DB_NAME = "" + DBConfig.PRACTICE_DB_NAME;

    public PracticeDbHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // An exception from any create call skips the remaining calls and is only logged, not
        // rethrown, so SQLiteOpenHelper still commits creation and records version 1, and onCreate
        // will not run again for this file.
        try {
            PracticeTypeTable.createTable(db);
            PracticePicsTable.createTable(db);
            PracticeTable.createTable(db);
            PracticeRelationTable.createTable(db);
            PracticeDetailTable.createTable(db);
            PracticeDownloadTable.createTable(db);
            PracticePlayerTable.createTable(db);
            PracticeHomeDownloadTable.createTable(db);
            SyncPracticeTable.createTable(db);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(DB_NAME + " 表创建失败!");
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int i, final int i1) {
    }
}
