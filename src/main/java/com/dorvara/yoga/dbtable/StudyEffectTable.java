/*
 * Stores effect categories, each an effectId with a name and an orderCol value, and joins them
 * onto actions for listing. insertList upserts by effectId through exist, and deleteList removes
 * rows by the same id. queryListWithKeyWord left-joins the action table to this one, so each
 * displayed action comes back with the name of its effect. Database work runs as tasks on
 * DBManager.singleThreadExecutor, and results reach the caller through callbacks.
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

public class StudyEffectTable {

    public static String studyEffect = "effect";

    public static void createEffectTable(SQLiteDatabase db) {
        // effectId is the key that the join and the upsert use. It has no unique constraint, so
        // one row per effect depends on writes going through insertList.
        db.execSQL("create table if not exists " + studyEffect
                + "(Id integer primary key autoincrement, effectId integer, name varchar, orderCol integer)");
    }

    /**
     * Removes every effect row whose effectId is in the array, each id in its own try block. The
     * callback fires after the loop, even for an empty array. The lock covers only submission to
     * the executor.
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
                                String sql = "DELETE FROM " + studyEffect + " WHERE effectId = " + NeedDeleteIds[i];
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
     * Reuses ActionDataModel for effects: getId() goes into effectId and getOrder() into orderCol.
     * An id already present is updated in place, so writing the same list twice leaves the row
     * count unchanged. A model whose write throws is printed and skipped.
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
                                cv.put("effectId", model.getId());
                                cv.put("name", model.getName());
                                cv.put("orderCol", model.getOrder());
                                if (!exist(db, "" + model.getId())) {
                                    db.insert(studyEffect, null, cv);
                                } else {
                                    db.update(studyEffect, cv, "effectId=?", new String[]{"" + model.getId()});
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
     * True if any row has this effectId. Right after moveToFirst an empty cursor is past its last
     * row, so the loop is skipped and false is returned.
     */
    public static boolean exist(SQLiteDatabase db, String effectId) {
        boolean is = false;
        Cursor c = db.rawQuery("SELECT * FROM " + studyEffect + " WHERE effectId=?", new String[]{effectId});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            is = true;
            c.moveToNext();
            break;
        }
        c.close();
        return is;
    }

    public static void queryListWithKeyWord(final String keyWord, final DBManager.CallBackResultList<ActionDataModel> callback) {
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
                                // The join names the action and effect tables literally rather
                                // than through studyAction and studyEffect. Aliasing e.name as
                                // effectName keeps the cursor's name column for the action's own
                                // name from a.*. Because it is a left join, an action with no
                                // matching effect still appears, with a null effectName.
                                sql = "select a.*,e.effectId,e.name effectName,e.orderCol from action a left join effect e on a.effectId=e.effectId WHERE a.Display='true' ";
                                args = null;
                            } else {
                                sql = "select a.*,e.effectId,e.name effectName,e.orderCol from action a left join effect e on a.effectId=e.effectId where a.Display='true' and a.name like ? ";
                                // With a keyword, only displayed actions whose name contains it
                                // are returned; for example, "back" becomes "%back%".
                                args = new String[]{"%" + keyWord + "%"};
                            }
                            Cursor c = db.rawQuery(sql, args);
                            // Starting before the first row, moveToNext visits each row once. It
                            // returns false at once for an empty result, which gives an empty
                            // list.
                            while (c.moveToNext()) {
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
                                // For an action that matched no effect, effectName is NULL and
                                // getString yields null.
                                model.setEffectName(c.getString(c.getColumnIndex("effectName")));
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
