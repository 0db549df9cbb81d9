/*
 * Stores action groups, each an actiongroupId with a name, in the actiongroup table of the
 * database named by StudyDbHelper.DB_NAME, and reads them back as ActionDataModel objects.
 * createPoseTable must run before any other method. deleteList, insertList and
 * queryActionGroupList are queued on DBManager.singleThreadExecutor, so they run one after another
 * in call order and report through callbacks. insertList calls exist to upsert on actiongroupId,
 * the column every filter here uses.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.ActionDataModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.StudyDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 瑜伽动作组成的分组变成动作组
 */
public class StudyActionGroupTable {
    /**
     * The table name is a plain field here rather than a DBConfig constant, and every statement in
     * this class reads it.
     */
    public static String studyActionGroup = "actiongroup";

    public static void createPoseTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets a repeated call pass without error. The autoincrement Id is never
        // read.
        String sql = "create table if not exists " + studyActionGroup
                + "(Id integer primary key autoincrement, actiongroupId integer, name varchar)";
        db.execSQL(sql);
    }

    /**
     * @param NeedDeleteIds 要删除的动作组id
     */
    public static synchronized void deleteList(final int[] NeedDeleteIds, final DBManager.CallBackResult callback) {
        // Runs one DELETE per id on the executor thread. For {1, 2} two statements run, and a
        // failure is printed while the loop goes on. The callback fires once after the loop, even
        // for an empty array.
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(StudyDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        for (int i = 0; i < NeedDeleteIds.length; i++) {
                            try {
                                String sql = "DELETE FROM " + studyActionGroup + " WHERE actiongroupId = " + NeedDeleteIds[i];
                                db.execSQL(sql, new Object[]{});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            callback.returnResult();
                        }

                    }
                });
            }
        });
    }

    /**
     * 插入动作组列表
     */
    public static synchronized void insertList(final List<ActionDataModel> list, final DBManager.CallBackResult callback) {
        // Upserts each model by actiongroupId: exist picks between insert and an update filtered
        // on that id, so the same id sent twice leaves one row with the later name. Failures are
        // printed per model, and the callback runs once at the end.
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(StudyDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        for (ActionDataModel model : list) {
                            try {
                                ContentValues cv = new ContentValues();
                                cv.put("actiongroupId", model.getId());
                                cv.put("name", model.getName());
                                if (!exist(db, "" + model.getId())) {
                                    db.insert(studyActionGroup, null, cv);
                                } else {
                                    db.update(studyActionGroup, cv, "actiongroupId=?", new String[]{model.getId() + ""});
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            callback.returnResult();
                        }

                    }
                });
            }
        });
    }


    /**
     * Returns true when any row carries this actiongroupId; with no match, the cursor starts after
     * the last row and false is returned. It works on the db the caller already has open.
     */
    public static boolean exist(SQLiteDatabase db, String actiongroupId) {

        boolean is = false;
        Cursor c;
        String sql = "SELECT * FROM " + studyActionGroup + " WHERE actiongroupId=?";
        c = db.rawQuery(sql, new String[]{actiongroupId});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            is = true;
            c.moveToNext();
        }
        c.close();
        return is;
    }


    /**
     * 返回动作组列表
     */
    public static void queryActionGroupList(final DBManager.CallBackResultList<ActionDataModel> callback) {
        // Reads all groups through executeReadDB, queued behind earlier writes, and maps
        // actiongroupId and name onto each model. An empty table gives an empty list to the
        // callback. An exception skips the callback entirely.
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(StudyDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        List<ActionDataModel> list = new ArrayList<>();
                        try {
                            String sql = "select * from " + studyActionGroup;
                            Cursor c = db.rawQuery(sql, null);
                            c.moveToFirst();
                            while (!c.isAfterLast()) {
                                ActionDataModel model = new ActionDataModel();
                                model.setId(c.getInt(c.getColumnIndex("actiongroupId")));
                                model.setName(c.getString(c.getColumnIndex("name")));
                                list.add(model);
                                c.moveToNext();
                            }
                            c.close();
                            if (callback != null) {
                                callback.returnResultList(list);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
            }
        });

    }

}
