/*
 * Stores culture entries in the culture table of culture.db. createCultureTable defines the
 * columns, and insertList and deleteList queue writes on DBManager.singleThreadExecutor that then
 * run through DBManager.executeDB. queryData reads the entries of one series back through
 * executeReadDB. insertList uses exist to choose between insert and update for each id, and video
 * sources are stored as one Gson JSON string that queryData passes back to the model through
 * setVideos.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.CultureDataModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CultureTable {

    /**
     * Table name concatenated into every SQL string in this class, including the CREATE statement.
     */
    public static String TABLE_NAME = "culture";

    /**
     * Needs an open database; IF NOT EXISTS makes repeated calls a no-op, but it never alters an
     * existing table, so adding a column here does not reach databases that already have the
     * table.
     */
    public static void createCultureTable(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
        // cultureId is the primary key, and insertList keys its insert-or-update decision on it.
        sql.append("cultureId integer primary key,");
        sql.append("cultureSeriesId integer,");
        sql.append("name varchar,");
        sql.append("count integer,");
        sql.append("orderCol integer,");
        sql.append("picUrl varchar,");
        sql.append("summary varchar,");
        // videos holds the video source list as JSON written by insertList, or null when no
        // sources were given on insert.
        sql.append("videos varchar");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * The synchronized lock covers only handing the task to the executor; the deletes run later
     * inside executeDB, so the callback, not the return of this method, signals completion.
     */
    public synchronized static void deleteList(final int[] NeedDeleteIds, final DBManager.CallBackResult callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB("culture.db", new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        for (int i = 0; i<NeedDeleteIds.length; i++) {
                            try {
                                // Ids are ints, so concatenation yields a plain numeric literal;
                                // each delete has its own try, so one failing id does not stop the
                                // rest.
                                String sql = "DELETE FROM " + TABLE_NAME + " WHERE cultureId = " + NeedDeleteIds[i];
                                Object[] bindArgs = new Object[0];
                                db.execSQL(sql, bindArgs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Called once after the loop, even when some deletes threw.
                        if(callback!=null){
                            callback.returnResult();
                        }
                    }
                });
            }
        });
    }

    /**
     * 插入或更新文化数据
     * @param list
     */
    public synchronized static void insertList(final List<CultureDataModel> list, final DBManager.CallBackResult callback) {
        // Runs asynchronously like deleteList; the callback reports that every model was
        // attempted, not that each one succeeded.
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB("culture.db", new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        for(CultureDataModel model:list){
                            try{
                                ContentValues cv = new ContentValues();
                                cv.put("cultureId", model.getId());
                                cv.put("cultureSeriesId", model.getCultureSeriesId());
                                cv.put("name", model.getTitle());
                                cv.put("count", model.getCount());
                                cv.put("orderCol", model.getSort());
                                cv.put("picUrl", model.getPicUrl());
                                cv.put("summary", model.getSummary());
                                // videos is written only for a non-empty list: on insert the
                                // column stays null, and on update the previously stored JSON is
                                // kept, so an empty list never clears old videos.
                                if(model.getVideoSources()!=null && model.getVideoSources().size()>0){
                                    cv.put("videos", new Gson().toJson(model.getVideoSources()));
                                }

                                // Insert-or-update by id: for a model with id 42 already stored,
                                // exist returns true and the row where cultureId=42 takes the new
                                // values; otherwise a new row is inserted.
                                if(!exist(db, model.getId()+"")){
                                    db.insert(TABLE_NAME, null, cv);
                                }else{
                                    db.update(TABLE_NAME, cv, "cultureId=?", new String[]{model.getId()+""});
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if(callback!=null){
                            callback.returnResult();
                        }
                    }
                });
            }
        });
    }


    /**
     * Reports whether a row with this cultureId exists; after moveToFirst on an empty result the
     * cursor is past the last row, so isAfterLast separates empty from non-empty. Uses the
     * caller's db handle and thread.
     */
    public static boolean exist(SQLiteDatabase db, String cultureId) {
        boolean is = false;
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE cultureId=?", new String[]{cultureId});
        c.moveToFirst();
        if (!c.isAfterLast()) {
            is = true;
            c.moveToNext();
        }
        c.close();
        return is;
    }

    /**
     * Unlike the write methods, this is not posted to the executor; it calls executeReadDB
     * directly and returns the rows of one series sorted by orderCol ascending.
     */
    public synchronized static void queryData(final int cultureSeriesId, final DBManager.CallBackResultList<CultureDataModel> callback){
        DBManager.getInstance().executeReadDB("culture.db", new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                List<CultureDataModel> list = new ArrayList<CultureDataModel>();
                try {
                    String sql = "select * from " + TABLE_NAME + " where cultureSeriesId = ? order by orderCol";
                    Cursor c = db.rawQuery(sql,new String[]{cultureSeriesId+""});
                    while (c.moveToNext()) {
                        CultureDataModel model = new CultureDataModel();
                        model.setId(c.getInt(c.getColumnIndex("cultureId")));
                        model.setCultureSeriesId(c.getInt(c.getColumnIndex("cultureSeriesId")));
                        model.setCount(c.getInt(c.getColumnIndex("count")));
                        model.setTitle(c.getString(c.getColumnIndex("name")));
                        model.setPicUrl(c.getString(c.getColumnIndex("picUrl")));
                        model.setSort(c.getInt(c.getColumnIndex("orderCol")));
                        model.setSummary(c.getString(c.getColumnIndex("summary")));
                        // videos is passed on as the raw JSON string, or null, exactly as
                        // insertList stored it.
                        model.setVideos(c.getString(c.getColumnIndex("videos")));
                        list.add(model);
                    }
                    c.close();
                    if(callback!=null){
                        callback.returnResultList(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
