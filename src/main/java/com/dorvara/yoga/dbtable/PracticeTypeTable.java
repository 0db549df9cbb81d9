/*
 * Keeps a local table of practice types, each row pairing a PracticeTypeId with a Name, in the
 * database named by PracticeDbHelper.DB_NAME. createTable builds the table and must run before any
 * other method touches it. deleteList, insertList, queryList and query queue their work on
 * DBManager.singleThreadExecutor, reach the database through DBManager and report back through
 * callbacks. clearTab and deleteTab call DBManager directly, without the queue. insertList relies
 * on exist to choose between insert and update, so PracticeTypeId acts as the logical key while
 * the autoincrement id column is never read.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.PracticeTypeDataEntity;
import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型
 */
public class PracticeTypeTable {
    /**
     * Every statement below builds its SQL from this name, taken from DBConfig.
     */
    public static final String TABLE_NAME = DBConfig.PRACTICE_TYPE_TABLE_NAME;

    /**
     * 创建表
     */
    public static void createTable(SQLiteDatabase db) {
        // PracticeTypeId holds the entity id and is the column every lookup, update and delete
        // filters on. IF NOT EXISTS lets a repeated call pass without error.
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
        sql.append("id INTEGER PRIMARY KEY autoincrement,");
        sql.append("PracticeTypeId\tINTEGER,");
        sql.append("Name\tTEXT");
        sql.append(")");
        db.execSQL(sql.toString());

    }


    /**
     * Removes rows whose PracticeTypeId matches each entry of NeedDeleteIds, one DELETE per id, on
     * the single-thread executor, so it runs after work queued earlier. synchronized only guards
     * the queuing, not the database work, which runs later on the executor thread. The callback
     * sits inside the loop and fires after each delete that does not throw: for {3, 7} it is
     * called twice, and for an empty array it is never called.
     */
    public static synchronized void deleteList(final int[] NeedDeleteIds, final DBManager.CallBackResult callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        for (int i = 0; i < NeedDeleteIds.length; i++) {
                            try {
                                String sql = "DELETE FROM " + TABLE_NAME + " WHERE PracticeTypeId = " + NeedDeleteIds[i];
                                db.execSQL(sql, new Object[]{});
                                if (callback != null) {
                                    callback.returnResult();
                                }
                            } catch (Exception e) {
                                // A failed delete is printed and the loop moves on to the next id
                                // without calling the callback.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * 插入数据
     */
    public static synchronized void insertList(final List<PracticeTypeDataEntity> list, final DBManager.CallBackResult callback) {
        // Upserts each entity on the executor thread, keyed by PracticeTypeId. If an entity
        // throws, it is printed and skipped so the rest are still written. The callback runs once
        // after the whole list, even when the list is empty.
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        for (PracticeTypeDataEntity entity : list) {
                            try {
                                ContentValues cv = new ContentValues();
                                cv.put("Name", entity.getName());
                                cv.put("PracticeTypeId", entity.getId());
                                // exist takes a String, so the int id is turned into text. Because
                                // the column has INTEGER affinity, SQLite converts "5" for the
                                // comparison and it still matches 5.
                                if (!exist(db, "" + entity.getId())) {
                                    db.insert(TABLE_NAME, null, cv);
                                } else {
                                    // The update is filtered on PracticeTypeId, not the row id, so
                                    // sending the same id twice leaves one row that holds the
                                    // later Name.
                                    db.update(TABLE_NAME, cv, "PracticeTypeId=?", new String[]{entity.getId() + ""});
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
     * Returns true when at least one row has the given PracticeTypeId. With no rows, moveToFirst
     * leaves the cursor after the last row, the loop never runs, and false is returned. It uses
     * the db passed in, so callers such as insertList hand it the database they already have open.
     */
    public static boolean exist(SQLiteDatabase db, String PracticeTypeId) {

        boolean is = false;
        Cursor c;
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE PracticeTypeId=?";
        c = db.rawQuery(sql, new String[]{PracticeTypeId});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            is = true;
            c.moveToNext();
        }
        c.close();

        return is;
    }

    /**
     * Runs one SELECT per id, in list order, and gathers every match into a single list for
     * callback.returnResultList. For ids [2, 5] where only 5 is stored, the list holds one entity;
     * duplicate ids give duplicate entries. An exception anywhere ends the whole query and the
     * callback is not called.
     */
    public static void queryList(final List<Integer> ids, final DBManager.CallBackResultList<PracticeTypeDataEntity> callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        Cursor c = null;
                        List<PracticeTypeDataEntity> list = new ArrayList<>();
                        try {
                            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE PracticeTypeId=? ";

                            for (Integer id : ids) {
                                c = db.rawQuery(sql, new String[]{"" + id});
                                c.moveToFirst();
                                while (!c.isAfterLast()) {
                                    PracticeTypeDataEntity entity = new PracticeTypeDataEntity();
                                    // The entity id comes from PracticeTypeId, not from the
                                    // table's own id column.
                                    entity.setId(c.getInt(c.getColumnIndex("PracticeTypeId")));
                                    entity.setName(c.getString(c.getColumnIndex("Name")));
                                    list.add(entity);
                                    c.moveToNext();
                                }
                                c.close();
                            }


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
     * Reads every row through executeReadDB on the same executor queue, so it sees writes queued
     * before it. Each row maps to an entity with its id from PracticeTypeId and its Name. An empty
     * table gives an empty list to the callback.
     */
    public static void query(final DBManager.CallBackResultList<PracticeTypeDataEntity> callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {


                        List<PracticeTypeDataEntity> list = new ArrayList<>();
                        try {
                            String sql = "SELECT * FROM " + TABLE_NAME;
                            Cursor c = db.rawQuery(sql, null);

                            c.moveToFirst();
                            while (!c.isAfterLast()) {

                                PracticeTypeDataEntity entity = new PracticeTypeDataEntity();
                                entity.setId(c.getInt(c.getColumnIndex("PracticeTypeId")));
                                entity.setName(c.getString(c.getColumnIndex("Name")));
                                list.add(entity);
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
     * 清空数据
     */
    public static void clearTab(Context context) {
        // Deletes all rows but keeps the table. It calls DBManager on the caller's thread, not the
        // executor, so it is not ordered behind queued work. The context argument is not used.
        DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                try {
                    String sql = "DELETE FROM " + TABLE_NAME;
                    db.execSQL(sql, new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除表
     */
    public static void deleteTab(Context context) {
        // Drops the table itself. createTable must run again before any insert or query, because
        // those statements fail on a missing table and their exceptions are only printed.
        DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                try {
                    String sql = "drop table " + TABLE_NAME;
                    db.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

}
