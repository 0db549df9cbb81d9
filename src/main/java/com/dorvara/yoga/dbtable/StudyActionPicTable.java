/*
 * Keeps a local SQLite table of picture URLs, each row tying a picture id to an action id.
 * insertList writes pictures as an upsert keyed on actionPicId, with exist choosing between insert
 * and update. deleteList removes rows by picture id, and queryActionPics reads back the URLs of
 * one action. Writes and reads are queued on DBManager.singleThreadExecutor and answer through the
 * caller's callback rather than a return value.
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

public class StudyActionPicTable {

    public static String studyActionPics = "actionPics";

    public static void createActionPicsTable(SQLiteDatabase db) {
        // Id is only a surrogate key. actionPicId has no unique constraint, so one row per picture
        // holds only as long as rows are written through insertList.
        db.execSQL("create table if not exists " + studyActionPics
                + "(Id integer primary key autoincrement, actionPicId integer, actionId integer, url varchar)");

    }

    /**
     * The synchronized lock covers only submitting the task, not the deletes themselves. Each id
     * has its own try block, so a failing delete is printed and the rest still run. The callback
     * fires once afterwards, even for an empty array.
     */
    public static synchronized void deleteList(final int[] NeedDeleteIds, final DBManager.CallBackResult callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                DBManager.getInstance().executeDB(StudyDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        for (int i = 0; i < NeedDeleteIds.length; i++) {
                            try {
                                String sql = "DELETE FROM " + studyActionPics + " WHERE actionPicId = " + NeedDeleteIds[i];
                                Object[] bindArgs = {};
                                db.execSQL(sql, bindArgs);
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
     * The model's getId() becomes actionPicId. A model whose write throws is printed and skipped,
     * and the callback runs once the whole list has been handled.
     */
    public static synchronized void insertList(final List<ActionDataModel> list, final DBManager.CallBackResult callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(StudyDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        for (ActionDataModel model : list) {
                            try {
                                ContentValues cv = new ContentValues();
                                cv.put("actionPicId", model.getId());
                                cv.put("actionId", model.getActionId());
                                cv.put("url", model.getUrl());
                                // The id is bound as a string, so 7 becomes "7". SQLite applies
                                // the integer column's affinity when comparing, so the row stored
                                // as 7 is still found. The update rewrites every row sharing that
                                // id.
                                if (!exist(db, "" + model.getId())) {
                                    db.insert(studyActionPics, null, cv);
                                } else {
                                    db.update(studyActionPics, cv, "actionPicId=?", new String[]{"" + model.getId()});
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
     * True when at least one row has this actionPicId. For an empty result, moveToFirst leaves the
     * cursor after the last row, so the loop never runs and false is returned. Otherwise one pass
     * sets true and break exits.
     */
    public static boolean exist(SQLiteDatabase db, String actionPicId) {
        boolean is = false;
        Cursor c = db.rawQuery("SELECT * FROM " + studyActionPics + " WHERE actionPicId=?", new String[]{actionPicId});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            is = true;
            c.moveToNext();
            break;
        }
        c.close();
        return is;
    }

    /**
     * Collects url values in the order SQLite returns them, and no matching row yields an empty
     * list. If the read throws, the trace is printed and the callback is not called.
     */
    public static void queryActionPics(final String actionId, final DBManager.CallBackResultList<String> callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(StudyDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        List<String> list = new ArrayList<>();
                        try {
                            String sql = "select * from " + studyActionPics + " where actionId=?";
                            Cursor c = db.rawQuery(sql, new String[]{actionId});
                            while (c.moveToNext()) {
                                String model = c.getString(c.getColumnIndex("url"));
                                list.add(model);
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
