/*
 * Opens the study database and, on first creation, builds five tables for actions, action
 * pictures, effects, poses and action groups, the last through
 * StudyActionGroupTable.createPoseTable.
 */
package com.dorvara.yoga.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.dbtable.StudyActionGroupTable;
import com.dorvara.yoga.dbtable.StudyActionPicTable;
import com.dorvara.yoga.dbtable.StudyActionTable;
import com.dorvara.yoga.dbtable.StudyEffectTable;
import com.dorvara.yoga.dbtable.StudyPoseTable;

public class StudyDbHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    public static final String DB_NAME = "" + DBConfig.STUDY_DB_NAME;

    public StudyDbHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // No exception is caught here, so one failed create aborts the whole creation, nothing is
        // committed and SQLiteOpenHelper runs onCreate again on the next open.
        StudyActionTable.createActionTable(db);
        StudyActionPicTable.createActionPicsTable(db);
        StudyEffectTable.createEffectTable(db);
        StudyPoseTable.createPoseTable(db);
        StudyActionGroupTable.createPoseTable(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int i, final int i1) {

    }
}
