/*
 * Caches resource records (Url, Size, Type, ResourcesId) keyed by OnlyId in the database named by
 * ResourcesDbHelper.DB_NAME, and createTable must have run first. deleteList, insertList and the
 * callback form of queryList are queued on DBManager.singleThreadExecutor and report through
 * callbacks. The list-returning queryList, clearTab and deleteTab call DBManager on the caller's
 * thread. insertList uses exist to upsert on OnlyId, and deleteList and both queryList forms also
 * filter on OnlyId, so OnlyId is the logical key and ResourcesId is stored as plain data.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.BaseResourcesEntity;
import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.ResourcesDbHelper;

import java.util.ArrayList;
import java.util.List;

public class ResourcesTable {
    /**
     * Every statement here builds its SQL from this name, taken from DBConfig.
     */
    public static final String TABLE_NAME = DBConfig.RESOURCES_TABLE_NAME;


    /**
     * 创建资源表
     */
    public static void createTable(SQLiteDatabase db) {
        // The autoincrement id is never read. OnlyId is the column every lookup uses, and
        // ResourcesId holds the value of the entity's getId.
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
        sql.append("id INTEGER PRIMARY KEY autoincrement,");
        sql.append("OnlyId\tINTEGER,");
        sql.append("ResourcesId\tINTEGER,");
        sql.append("Url\tTEXT,");
        sql.append("Size   INTEGER,");
        sql.append("Type    INTEGER");
        sql.append(")");
        db.execSQL(sql.toString());
    }


    /**
     * @param NeedDeleteIds 要删除的id，以逗号分隔
     */
    public static synchronized void deleteList(Context context, final String NeedDeleteIds, final DBManager.CallBackResult callback) {
        // Splits the comma-separated ids and deletes rows by OnlyId, one bound statement each. For
        // "4,9" two DELETEs run, each failure is printed and skipped, and the callback fires once
        // after the loop. An empty string splits into one empty element, which matches no integer
        // OnlyId. The context argument is not used.
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(ResourcesDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {

                        String[] split = NeedDeleteIds.split(",");
                        for (int i = 0; i < split.length; i++) {
                            try {
                                String sql = "DELETE FROM " + TABLE_NAME + " WHERE OnlyId = ?";
                                db.execSQL(sql, new Object[]{split[i]});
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
     * 插入数据
     */
    public static synchronized void insertList(Context context, final List<BaseResourcesEntity> list, final DBManager.CallBackResult callback) {
        // Upserts each entity on the executor thread, keyed by OnlyId. If the same OnlyId is sent
        // twice, one row remains with the later values. A failing entity is printed and skipped,
        // and the callback runs once after the loop, even for an empty list.
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(ResourcesDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        for (BaseResourcesEntity entity : list) {
                            try {
                                ContentValues cv = new ContentValues();
                                cv.put("Url", entity.getUrl());
                                cv.put("ResourcesId", entity.getId());
                                cv.put("OnlyId", entity.getOnlyId());
                                cv.put("Size", entity.getSize());
                                cv.put("Type", entity.getType());
                                // The int OnlyId goes to exist as text, and INTEGER affinity makes
                                // it compare equal to the stored number.
                                if (!exist(db, "" + entity.getOnlyId())) {
                                    db.insert(TABLE_NAME, null, cv);
                                } else {
                                    db.update(TABLE_NAME, cv, "OnlyId=?", new String[]{entity.getOnlyId() + ""});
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
     * Returns true when any row has this OnlyId. With no match, moveToFirst leaves the cursor
     * after the last row and false is returned. It uses the caller's open db, so insertList can
     * call it inside its own database callback.
     */
    public static boolean exist(SQLiteDatabase db, String OnlyId) {

        boolean is = false;
        Cursor c;
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE OnlyId=?";
        c = db.rawQuery(sql, new String[]{OnlyId});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            is = true;
            c.moveToNext();
        }
        c.close();



        return is;
    }

    /**
     * Fetches every row whose OnlyId is in OnlyIds with one IN query through executeReadDB. The
     * rows go to the callback in the order the database returns them, not the order of OnlyIds.
     * Ids with no row are simply absent, and an exception skips the callback.
     */
    public static void queryList(final Context context, final List<Integer> OnlyIds, final DBManager.CallBackResultList<BaseResourcesEntity> callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(ResourcesDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {

                        List<BaseResourcesEntity> list = new ArrayList<>();
                        try {
                            int size = OnlyIds.size();
                            // DbUtils.getParamStr(size) supplies the text inside IN (...). It has
                            // to hold exactly size placeholders, because rawQuery binds the size
                            // strings in ids to them.
                            String paras = DbUtils.getParamStr(size);
                            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE OnlyId in (" + paras + ") ";
                            String[] ids = new String[size];
                            for (int i = 0; i < OnlyIds.size(); i++) {
                                // The arguments are bound as strings. OnlyId's INTEGER affinity
                                // converts them for the comparison, so "12" matches 12.
                                ids[i] = String.valueOf(OnlyIds.get(i));
                            }


                            Cursor c = db.rawQuery(sql, ids);
                            // The cursor starts before the first row, so moveToNext alone visits
                            // every row and no moveToFirst is needed.
                            while (c.moveToNext()) {
                                BaseResourcesEntity entity = new BaseResourcesEntity();
                                entity.setId(c.getInt(c.getColumnIndex("ResourcesId")));
                                entity.setSize(c.getInt(c.getColumnIndex("Size")));
                                entity.setType(c.getInt(c.getColumnIndex("Type")));
                                entity.setOnlyId(c.getInt(c.getColumnIndex("OnlyId")));
                                entity.setUrl(c.getString(c.getColumnIndex("Url")));
                                list.add(entity);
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
     * Runs the same IN query as the callback form, but on the caller's thread, and fills list from
     * inside the database callback. list is final so the anonymous callback can add to it. The
     * list is returned whatever happens: after an exception it holds only the rows added before
     * the failure, possibly none. The context argument is not used.
     */
    public static List<BaseResourcesEntity> queryList(Context context, final List<Integer> OnlyIds) {
        final List<BaseResourcesEntity> list = new ArrayList<>();
        DBManager.getInstance().executeReadDB(ResourcesDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {

                try {
                    String paras = DbUtils.getParamStr(OnlyIds.size());
                    String sql = "SELECT * FROM " + TABLE_NAME + " WHERE OnlyId in (" + paras + ") ";
                    String[] ids = new String[OnlyIds.size()];
                    for (int i = 0; i < OnlyIds.size(); i++) {
                        ids[i] = String.valueOf(OnlyIds.get(i));
                    }

                    Cursor c = db.rawQuery(sql, ids);
                    while (c.moveToNext()) {
                        BaseResourcesEntity entity = new BaseResourcesEntity();
                        entity.setId(c.getInt(c.getColumnIndex("ResourcesId")));
                        entity.setSize(c.getInt(c.getColumnIndex("Size")));
                        entity.setType(c.getInt(c.getColumnIndex("Type")));
                        entity.setOnlyId(c.getInt(c.getColumnIndex("OnlyId")));
                        entity.setUrl(c.getString(c.getColumnIndex("Url")));
                        list.add(entity);
                    }

                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The list is read back only after executeReadDB has returned.
        return list;
    }

    /**
     * 清空数据
     */
    public static void clearTab(Context context) {
        // Deletes all rows but keeps the table. It runs on the caller's thread, outside the
        // executor queue.
        DBManager.getInstance().executeDB(ResourcesDbHelper.DB_NAME, new OneDatabaseCallback() {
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
        // Drops the table. createTable must run again before any other method, or their statements
        // fail and the exceptions are only printed.
        DBManager.getInstance().executeDB(ResourcesDbHelper.DB_NAME, new OneDatabaseCallback() {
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
