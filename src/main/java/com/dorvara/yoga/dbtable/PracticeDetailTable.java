/*
 * Stores one JSON text per practice id in a SQLite table and reads it back as DetailDataEntity
 * objects parsed with fastjson. createTable must have run on the PracticeDbHelper.DB_NAME database
 * before any other method touches the table. insert, deleteList, queryList and query post their
 * work onto DBManager.singleThreadExecutor and report through the callback passed in. clearTab and
 * deleteTab call DBManager.executeDB directly, without that queue. Writes go through executeDB and
 * reads through executeReadDB. The schema does not make PracticeId unique, so insert checks exist
 * first to keep a single row per PracticeId for data written through it.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;
import com.dorvara.yoga.bean.DetailDataEntity;
import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习详情信息表
 */
public class PracticeDetailTable {
    public final static String TABLE_NAME = DBConfig.PRACTICE_DETAIL_TABLE_NAME;
    public static void createTable(SQLiteDatabase database){
        StringBuffer sql = new StringBuffer();
        // IF NOT EXISTS lets this run on every open without failing on a table that is already
        // there. The tab characters only separate each column name from its type.
        sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
        sql.append("id INTEGER PRIMARY KEY autoincrement,");
        sql.append("PracticeId\tINTEGER,");
        sql.append("Json\tTEXT");
        sql.append(")");
        database.execSQL(sql.toString());
    }
    /**
     * NeedDeleteIds is a comma-separated list such as "3,7", which leads to two DELETE statements.
     * synchronized only guards the act of posting the task, because the deletes themselves run
     * later on the executor thread.
     */
    public static synchronized void deleteList(final Context context,
                                            final String NeedDeleteIds,
                                            final DBManager.CallBackResult callback){
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase database) {
                        // An empty string splits into one empty element, so one DELETE still runs.
                        String[] split = NeedDeleteIds.split(",");
                        for (int i = 0; i < split.length; i++) {
                            // Each id has its own try, so one failed delete does not stop the ids
                            // after it.
                            try{
                                String sql = "DELETE FROM " + TABLE_NAME + " WHERE PracticeId = ?";
                                database.execSQL(sql,new Object[]{split[i]});
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // The callback runs even when some or all deletes threw, so it signals
                        // completion, not success.
                        if(null != callback){
                            callback.returnResult();
                        }
                    }
                });
            }
        });
    }
    /**
     * This is an upsert keyed by PracticeId. For example, calling it twice with id 5 leaves one
     * row whose Json is the second value. synchronized only covers posting the task, and ordering
     * comes from the single-thread queue.
     */
    public static synchronized void insert(final Context context,
                                           final int PracticeId,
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
                            // If earlier writes left several rows with this id, the update
                            // rewrites all of them with the same values.
                            if (!exist(database, "" + PracticeId)) {
                                database.insert(TABLE_NAME, null, cv);
                            } else {
                                database.update(TABLE_NAME, cv, "PracticeId=?", new String[]{"" + PracticeId});
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The callback is reached after a caught exception too, so callers cannot
                        // tell an insert failure from success.
                        if(null != callback){
                            callback.returnResult();
                        }
                    }
                });
            }
        });

    }
    /**
     * Takes the id as a String because it goes straight into the rawQuery selection arguments.
     * moveToFirst on an empty result leaves the cursor after the last row, so isAfterLast being
     * false means at least one row matched.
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
     * Runs one query per id and appends the parsed rows in the order of ids. For example, ids [2,
     * 9, 2] returns the rows for 2, then 9, then 2 again. An id with no row adds nothing, and an
     * empty ids list delivers an empty list.
     */
    public static void queryList(final Context context,
                                 final List<Integer> ids,
                                 final DBManager.CallBackResultList<DetailDataEntity> callback){
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase database) {
                        List<DetailDataEntity> list = new ArrayList<DetailDataEntity>();
                        try{
                            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=? ";
                            Cursor c = null;
                            for(Integer PracticeId : ids){
                                c = database.rawQuery(sql, new String[]{"" + PracticeId});
                                c.moveToFirst();
                                while (!c.isAfterLast()) {
                                    // Each Json cell is parsed into a DetailDataEntity. A parse
                                    // error jumps to the catch below, which skips the callback
                                    // entirely.
                                    String string = c.getString(c.getColumnIndex("Json"));
                                    DetailDataEntity parseObject = JSONObject.parseObject(string, DetailDataEntity.class);
                                    list.add(parseObject);
                                    c.moveToNext();
                                }
                                c.close();
                            }
                            // The callback sits inside the try, so it is only invoked if every
                            // query and parse succeeded.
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

    public static void query(final Context context,
                             final int PracticeId,
                             final DBManager.CallBackOneResult<DetailDataEntity> callback){
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    // Held as a field of the anonymous callback because the method body cannot
                    // assign a local from the enclosing scope. It starts as null, so the callback
                    // receives null when no row matches.
                    DetailDataEntity parseObject = null;
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase database) {
                        try{
                            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=? ";
                            Cursor c = database.rawQuery(sql, new String[]{"" + PracticeId});
                            c.moveToFirst();
                            // If several rows share the id, each one overwrites parseObject, and
                            // the last row read is the one returned.
                            while (!c.isAfterLast()) {
                                String string = c.getString(c.getColumnIndex("Json"));
                                parseObject = JSONObject.parseObject(string, DetailDataEntity.class);
                                c.moveToNext();
                            }
                            c.close();
                            if(null != callback){
                                callback.returnResult(parseObject);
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
     * Removes every row but keeps the table, so later inserts work without calling createTable
     * again.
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
     * Drops the table itself. After this, every other method fails with a caught SQL error until
     * createTable is run again. Dropping a table that is already gone also throws, and that error
     * is printed and swallowed.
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
