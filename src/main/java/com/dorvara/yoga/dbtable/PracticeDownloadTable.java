/*
 * Keeps a JSON record per practice id for downloaded content, in its own table inside the
 * PracticeDbHelper.DB_NAME database, and turns each record into a DownloadDataEntity with
 * fastjson. createTable must run before anything else. insert upserts by first calling exist, and
 * deleteList removes rows by a comma-separated id string. insert, deleteList, queryList and query
 * are queued on DBManager.singleThreadExecutor and answer through callbacks.
 * findSourcesByCourseId, clearTab and deleteTab call DBManager directly on the caller's thread.
 * findSourcesByCourseId returns its value through the static field parseObject instead of a
 * callback.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;
import com.dorvara.yoga.bean.DownloadDataEntity;
import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经下载的详情信息表
 */
public class PracticeDownloadTable {
    public final static String TABLE_NAME = DBConfig.PRACTICE_DOWNLOAD_TABLE_NAME;
    /**
     * Same schema as the detail table: an autoincrement id, the integer PracticeId, and the Json
     * text. PracticeId is not declared unique.
     */
    public static void createTable(SQLiteDatabase database){
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
        sql.append("id INTEGER PRIMARY KEY autoincrement,");
        sql.append("PracticeId\tINTEGER,");
        sql.append("Json\tTEXT");
        sql.append(")");
        database.execSQL(sql.toString());
    }
    /**
     * Splits NeedDeleteIds on commas and deletes rows for each part in turn. For example, "4,12"
     * runs two deletes. The lock only covers handing the task to the executor.
     */
    public static synchronized void deleteList(final String NeedDeleteIds,
                                            final DBManager.CallBackResult callback){
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase database) {
                        String[] split = NeedDeleteIds.split(",");
                        for (int i = 0; i < split.length; i++) {
                            // Errors are caught per id, so the remaining ids are still processed.
                            try{
                                String sql = "DELETE FROM " + TABLE_NAME + " WHERE PracticeId = ?";
                                database.execSQL(sql,new Object[]{split[i]});
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // The callback fires after the loop whatever happened inside it.
                        if(null != callback){
                            callback.returnResult();
                        }
                    }
                });
            }
        });
    }
    /**
     * An insert for a new PracticeId and an update for a known one. For example, two calls with id
     * 8 leave one row holding the second json. The check and the write share the same database
     * callback, and the single-thread queue keeps queued upserts from interleaving.
     */
    public static synchronized void insert(final int PracticeId,
                                           final String json,
                                           final DBManager.CallBackResult callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase database) {
                        try {
                            ContentValues cv = new ContentValues();
                            cv.put("PracticeId",PracticeId);
                            cv.put("Json",json);
                            // The id is turned into a String because exist passes it as a
                            // selection argument.
                            if (!exist(database, "" + PracticeId)) {
                                database.insert(TABLE_NAME, null, cv);
                            } else {
                                database.update(TABLE_NAME, cv, "PracticeId=?", new String[]{"" + PracticeId});
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // This also runs after a caught failure, so it means the task finished,
                        // not that the row was written.
                        if(null != callback){
                            callback.returnResult();
                        }
                    }
                });
            }
        });

    }
    /**
     * Returns true when at least one row has this PracticeId. moveToFirst on an empty cursor
     * leaves it after the last row, which isAfterLast reports.
     */
    public static boolean exist(SQLiteDatabase database, String PracticeId) {
        boolean isExist = false;
        Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=?", new String[]{PracticeId});
        c.moveToFirst();
        if (!c.isAfterLast()) {
            isExist = true;
            c.moveToNext();
        }
        c.close();
        return isExist;
    }
    /**
     * Queries each id separately and collects all matches in ids order. Repeated ids produce
     * repeated entries, and ids with no row contribute nothing. An empty ids list gives the
     * callback an empty list.
     */
    public static void queryList(final List<Integer> ids,
                                 final DBManager.CallBackResultList<DownloadDataEntity> callback){
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase database) {
                        List<DownloadDataEntity> list = new ArrayList<DownloadDataEntity>();
                        try{
                            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=? ";
                            Cursor c = null;
                            for(Integer PracticeId : ids){
                                c = database.rawQuery(sql, new String[]{"" + PracticeId});
                                c.moveToFirst();
                                while (!c.isAfterLast()) {
                                    // A failure in getString or parseObject skips straight to the
                                    // catch, so no callback is made for that call.
                                    String string = c.getString(c.getColumnIndex("Json"));
                                    DownloadDataEntity parseObject = JSONObject.parseObject(string, DownloadDataEntity.class);
                                    list.add(parseObject);
                                    c.moveToNext();
                                }
                                c.close();
                            }
                            if(null != callback){
                                callback.returnResultList(list);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * Unlike the detail table's query, this returns every row for the id as a list, so an unknown
     * id yields an empty list rather than null.
     */
    public static void query(final int PracticeId,
                             final DBManager.CallBackResultList<DownloadDataEntity> callback){
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase database) {
                        List<DownloadDataEntity> list = new ArrayList<DownloadDataEntity>();
                        try{
                            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=? ";
                            Cursor c = database.rawQuery(sql, new String[]{"" + PracticeId});
                            c.moveToFirst();
                            while (!c.isAfterLast()) {
                                String string = c.getString(c.getColumnIndex("Json"));
                                DownloadDataEntity parseObject = JSONObject.parseObject(string, DownloadDataEntity.class);
                                list.add(parseObject);
                                c.moveToNext();
                            }
                            c.close();
                            // The callback runs only when the whole read and parse completed
                            // without an exception.
                            if(null != callback){
                                callback.returnResultList(list);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }
    /**
     * A static slot written by the callback inside findSourcesByCourseId, because the anonymous
     * class cannot assign the method's local variables. It is shared by all callers of that
     * method.
     */
    static DownloadDataEntity parseObject;
    public static DownloadDataEntity findSourcesByCourseId(final int id){
        // Reset on each call, so a call that finds no row or hits an error returns null instead of
        // the previous result.
        parseObject = null;
        DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase database) {
                try {
                    String sql = "SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=? ";
                    Cursor c = database.rawQuery(sql,new String[]{""+id});
                    // A fresh cursor sits before the first row, so moveToNext both advances and
                    // reports whether a row exists. When several rows match, the last one wins.
                    while (c.moveToNext()) {
                        String string = c.getString(c.getColumnIndex("Json"));
                        parseObject = JSONObject.parseObject(string, DownloadDataEntity.class);
                    }
                    c.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Returns whatever the callback stored by the time executeReadDB returns, or null if
        // nothing was stored by then.
        return parseObject;
    }
    /**
     * Deletes all rows while keeping the table in place. It runs outside singleThreadExecutor, so
     * that queue does not order it against queued inserts or deletes.
     */
    public static void clearTab(Context context) {
        DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase database) {
                try{
                    String sql = "DELETE FROM " + TABLE_NAME;
                    database.execSQL(sql,new Object[]{});
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Drops the table completely. Later calls fail with caught errors until createTable recreates
     * it, and a second drop's error is printed and ignored.
     */
    public static void deleteTab(Context context) {
        DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase database) {
                try{
                    String sql = "drop table " + TABLE_NAME;
                    database.execSQL(sql);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }
}
