/*
 * Records share events per user (share type, photo type, UUID and time) in the database named by
 * RecordDbHelper.DB_NAME, and createShareTable must run first. Only insertUserInfo is queued on
 * DBManager.singleThreadExecutor. getShareList, deleteShareData and getShareListCount call
 * DBManager directly on the caller's thread. getShareListCount passes its result out through the
 * static count field, because the anonymous callback cannot assign a local variable of the method.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.ShareModel;
import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.RecordDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享
 */
public class ShareTable {
    public static String TABLE_NAME = DBConfig.TABLE_NAME_SHARE;
    /**
     * Holds the last value read by getShareListCount. When a query throws, the field keeps its old
     * value, so the method returns the previous count (0 before any success).
     */
    static int count=0;

    public static void createShareTable(SQLiteDatabase db) {
        // No column is unique, so every call to insertUserInfo adds a new row and repeated shares
        // by the same user accumulate.
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
        sql.append("Id integer primary key autoincrement,");
        sql.append("UserId varchar,");
        sql.append("ShareType integer,");
        sql.append("PhotoType integer,");
        sql.append("UUID varchar,");
        sql.append("ShareTime varchar");
        sql.append(")");

        db.execSQL(sql.toString());
    }


    /**
     * 插入分享数据
     */
    public static synchronized void insertUserInfo(final String UserId, final int ShareType, final int PhotoType, final String uuid, final String ShareTime, final DBManager.CallBackResult callback) {
        // Appends one row on the executor thread. The callback runs after the insert attempt even
        // if it threw, so it signals completion, not success.
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        try {
                            ContentValues cv = new ContentValues();
                            cv.put("UserId", UserId);
                            cv.put("ShareType", ShareType);
                            cv.put("PhotoType", PhotoType);
                            cv.put("UUID", uuid);
                            cv.put("ShareTime", ShareTime);
                            db.insert(TABLE_NAME, null, cv);
                        } catch (Exception e) {
                            e.printStackTrace();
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
     * 获取分享数据
     */
    public static synchronized void getShareList(final String UserId, final DBManager.CallBackResultList<ShareModel> callback) {
        // Passes every row for UserId to the callback, in database order. The callback is called
        // before the cursor is closed, and an exception during the read skips it.
        DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                List<ShareModel> list = new ArrayList<>();
                try {
                    String sql = "select * from " + TABLE_NAME + " where UserId=?";
                    Cursor cursor = db.rawQuery(sql, new String[]{UserId});
                    while (cursor.moveToNext()) {
                        ShareModel shareModel = new ShareModel();
                        shareModel.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                        shareModel.setShareType(cursor.getInt(cursor.getColumnIndex("ShareType")));
                        shareModel.setPhotoType(cursor.getInt(cursor.getColumnIndex("PhotoType")));
                        shareModel.setUUID(cursor.getString(cursor.getColumnIndex("UUID")));
                        shareModel.setShareTime(cursor.getString(cursor.getColumnIndex("ShareTime")));
                        list.add(shareModel);
                    }
                    if (callback != null) {
                        callback.returnResultList(list);
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

    }

    /**
     * 删除分享数据
     */
    public static synchronized void deleteShareData(final String UserId, final DBManager.CallBackResult callback) {
        // Removes all share rows for one user. The callback runs after the attempt whether or not
        // it succeeded.
        DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                try {
                    // The table name is written literally here instead of using TABLE_NAME, so it
                    // reaches this table only while DBConfig.TABLE_NAME_SHARE equals "shares".
                    String sql = "delete from shares where UserId=?";
                    db.execSQL(sql, new String[]{UserId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.returnResult();
                }

            }
        });

    }

    /**
     * 获取分享有多少条数据
     */
    public static synchronized int getShareListCount(final String UserId) {
        // COUNT(*) always yields exactly one row, so the loop sets count once: for a user with 3
        // shares it returns 3. synchronized keeps callers of this class's other synchronized
        // methods out while count is written and read back.
        DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                try {
                    String sql = "select count (*) from " + TABLE_NAME + " where UserId=?";
                    Cursor cursor = db.rawQuery(sql, new String[]{UserId});
                    while (cursor.moveToNext()) {
                        count = cursor.getInt(0);
                    }
                    cursor.close();
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
        return count;
    }

}
