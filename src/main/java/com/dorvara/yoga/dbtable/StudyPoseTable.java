/*
 * Stores poses, each a poseId with a name and an orderCol value, and joins them onto actions for
 * listing. insertList upserts by poseId, with exist deciding between insert and update, and
 * deleteList removes rows by the same id. queryList left-joins the action table to this one, so
 * each displayed action carries its pose name. Work is queued on DBManager.singleThreadExecutor,
 * and results come back through callbacks.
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

public class StudyPoseTable {

    public static String studyPose = "pose";

    public static void createPoseTable(SQLiteDatabase db) {
        // poseId has no unique constraint, so one row per pose holds only while rows are written
        // through insertList.
        db.execSQL("create table if not exists " + studyPose
                + "(Id integer primary key autoincrement, poseId integer, name varchar, orderCol integer)");
    }

    /**
     * Deletes every row whose poseId is listed. Each id is tried separately, so a failure is
     * printed and the loop continues. The callback runs after the loop, even when the array is
     * empty.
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
                                String sql = "DELETE FROM " + studyPose + " WHERE poseId = " + NeedDeleteIds[i];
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
     * getId() is stored as poseId and getOrder() as orderCol. exist runs on the same db handle as
     * the writes, so a repeated id later in the list turns into an update; for example, ids 5, 5
     * leave one row.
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
                                cv.put("poseId", model.getId());
                                cv.put("name", model.getName());
                                cv.put("orderCol", model.getOrder());
                                if (!exist(db, "" + model.getId())) {
                                    db.insert(studyPose, null, cv);
                                } else {
                                    db.update(studyPose, cv, "poseId=?", new String[]{"" + model.getId()});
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
     * True if at least one row has this poseId. On an empty result the cursor is past the last row
     * once moveToFirst returns, so false is returned.
     */
    public static boolean exist(SQLiteDatabase db, String poseId) {
        boolean is = false;
        Cursor c = db.rawQuery("SELECT * FROM " + studyPose + " WHERE poseId=?", new String[]{poseId});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            is = true;
            c.moveToNext();
            break;
        }
        c.close();
        return is;
    }

    public static void queryList(final String keyWord, final DBManager.CallBackResultList<ActionDataModel> callback) {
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
                                // The action and pose tables are named literally here. p.name is
                                // aliased as poseName so the cursor's name column stays the
                                // action's name. The left join keeps actions whose poseId matches
                                // no pose, with poseName null.
                                sql = "select a.*,p.poseId,p.name poseName,p.orderCol from action a left join pose p on a.poseId=p.poseId WHERE a.Display='true' ";
                                args = null;
                            } else {
                                sql = "select a.*,p.poseId,p.name poseName,p.orderCol from action a left join pose p on a.poseId=p.poseId where a.Display='true' and a.name like ? ";
                                // A keyword limits results to displayed actions whose name
                                // contains it; for example, "twist" becomes "%twist%". A null or
                                // empty keyword lists all displayed actions.
                                args = new String[]{"%" + keyWord + "%"};
                            }
                            Cursor c = db.rawQuery(sql, args);
                            // Starting before the first row, moveToNext visits each row once and
                            // is false at once for an empty result.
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
                                model.setPoseName(c.getString(c.getColumnIndex("poseName")));
                                list.add(model);
                            }
                            c.close();
                            // Reached only when the read succeeds. On an exception the trace is
                            // printed and the callback is not called.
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
