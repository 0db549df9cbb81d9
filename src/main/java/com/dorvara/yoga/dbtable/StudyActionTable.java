/*
 * Stores yoga actions in the local action table, one row per actionId holding its text fields,
 * pose, level, effect, picture URL and Display flag. insertList upserts rows by actionId, using
 * exist to decide between insert and update, and deleteList removes rows by the same id.
 * queryAllData lists actions whose Display column is the text 'true', optionally filtered by a
 * name substring, and queryActionData reads the rows for one actionId. Each write and read runs as
 * a task on DBManager.singleThreadExecutor, with results delivered through the callback.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorvara.yoga.bean.ActionDataModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.StudyDbHelper;

import java.util.ArrayList;
import java.util.List;

public class StudyActionTable {

    public static String studyAction = "action";

    public static void createActionTable(SQLiteDatabase db) {
        // Id is a surrogate key. actionId, which every method here filters on, has no unique
        // constraint, so uniqueness rests on insertList checking before it writes. The join
        // queries in the effect and pose classes name this table literally as action, so they
        // depend on studyAction keeping that value.
        db.execSQL("create table if not exists " + studyAction
                + "(Id integer primary key autoincrement, actionId integer, name varchar, mark varchar, ben varchar, xs varchar, atten varchar, poseId integer, level integer, effectId integer, picUrl varchar,Display varchar)");

    }

    /**
     * Synchronized only guards handing the task to the executor. Every row whose actionId equals
     * an element is deleted. Each id is tried separately so one failure does not stop the others,
     * and the callback fires after the loop even when the array is empty.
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
                                String sql = "DELETE FROM " + studyAction + " WHERE actionId = " + NeedDeleteIds[i];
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
     * The model's getId() is stored as actionId, and Display is written from getDisplay(). The
     * query methods later compare Display against the text 'true'. A model whose write throws is
     * printed and skipped, and the callback still fires after the whole list.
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
                                cv.put("actionId", model.getId());
                                cv.put("name", model.getName());
                                cv.put("mark", model.getMark());
                                cv.put("ben", model.getBen());
                                cv.put("xs", model.getXs());
                                cv.put("atten", model.getAtten());
                                cv.put("poseId", model.getPoseId());
                                cv.put("level", model.getLevel());
                                cv.put("effectId", model.getEffectId());
                                cv.put("picUrl", model.getPicUrl());
                                cv.put("Display", model.getDisplay());
                                // exist and the write share one db handle inside the same
                                // callback, so a duplicate id later in the same list sees the row
                                // just inserted for it and becomes an update. For example, ids 3,
                                // 3 give one insert and then one update, leaving one row.
                                if (!exist(db, "" + model.getId())) {
                                    db.insert(studyAction, null, cv);
                                } else {
                                    db.update(studyAction, cv, "actionId=?", new String[]{"" + model.getId()});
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
     * Returns true when at least one row matches. After moveToFirst an empty cursor is already
     * past its last row, so the loop is skipped and false comes back. Otherwise the loop body runs
     * once and break leaves it.
     */
    public static boolean exist(SQLiteDatabase db, String actionId) {
        boolean is = false;
        Cursor c = db.rawQuery("SELECT * FROM " + studyAction + " WHERE actionId=?", new String[]{actionId});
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
     * A null or empty keyWord lists every row whose Display is 'true'. Otherwise the action name
     * must also contain the keyword.
     */
    public static void queryAllData(final String keyWord, final DBManager.CallBackResultList<ActionDataModel> callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(StudyDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        List<ActionDataModel> list = new ArrayList<ActionDataModel>();
                        try {
                            String sql;
                            String[] args;
                            if (TextUtils.isEmpty(keyWord)) {
                                sql = "select * from " + studyAction + " WHERE Display='true' ";
                                args = null;
                            } else {
                                sql = "select * from " + studyAction + " where Display='true' and name like ? ";
                                // Wrapping the keyword in % makes LIKE a substring match. For
                                // example, "cat" becomes "%cat%" and matches "Cat Pose", since
                                // SQLite's LIKE ignores ASCII case by default. A % or _ inside the
                                // keyword still acts as a wildcard.
                                args = new String[]{"%" + keyWord + "%"};
                            }
                            Cursor c = db.rawQuery(sql, args);
                            c.moveToFirst();
                            // On an empty result moveToFirst leaves isAfterLast true, so no model
                            // is built and an empty list is returned. Display is used only by the
                            // WHERE clause and is not copied into the model.
                            while (!c.isAfterLast()) {
                                ActionDataModel model = new ActionDataModel();
                                model.setId(c.getInt(c.getColumnIndex("actionId")));
                                model.setName(c.getString(c.getColumnIndex("name")));
                                model.setMark(c.getString(c.getColumnIndex("mark")));
                                model.setBen(c.getString(c.getColumnIndex("ben")));
                                model.setXs(c.getString(c.getColumnIndex("xs")));
                                model.setAtten(c.getString(c.getColumnIndex("atten")));
                                model.setPoseId(c.getInt(c.getColumnIndex("poseId")));
                                model.setLevel(c.getInt(c.getColumnIndex("level")));
                                model.setEffectId(c.getInt(c.getColumnIndex("effectId")));
                                model.setPicUrl(c.getString(c.getColumnIndex("picUrl")));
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

    /**
     * Builds one model per row whose actionId matches, mapping the same columns as queryAllData.
     * There is no Display filter here, so hidden actions are returned too. No match yields an
     * empty list, and an exception is printed without calling the callback.
     */
    public static void queryActionData(final String actionId, final DBManager.CallBackResultList<ActionDataModel> callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(StudyDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        List<ActionDataModel> list = new ArrayList<ActionDataModel>();
                        try {
                            String sql = "select * from " + studyAction + " where actionId=?";
                            Cursor c = db.rawQuery(sql, new String[]{actionId});
                            c.moveToFirst();
                            while (!c.isAfterLast()) {
                                ActionDataModel model = new ActionDataModel();
                                model.setId(c.getInt(c.getColumnIndex("actionId")));
                                model.setName(c.getString(c.getColumnIndex("name")));
                                model.setMark(c.getString(c.getColumnIndex("mark")));
                                model.setBen(c.getString(c.getColumnIndex("ben")));
                                model.setXs(c.getString(c.getColumnIndex("xs")));
                                model.setAtten(c.getString(c.getColumnIndex("atten")));
                                model.setPoseId(c.getInt(c.getColumnIndex("poseId")));
                                model.setLevel(c.getInt(c.getColumnIndex("level")));
                                model.setEffectId(c.getInt(c.getColumnIndex("effectId")));
                                model.setPicUrl(c.getString(c.getColumnIndex("picUrl")));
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
