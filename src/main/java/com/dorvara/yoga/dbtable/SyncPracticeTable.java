/*
 * Keeps a queue of practice records waiting to be uploaded, in the syncPractice table of the
 * PracticeDbHelper database. insert adds a row keyed by uuid, and getPracticeByTimeAsc reads the
 * row with the earliest createTime. deleteByUUID then removes a row once it has been handled, so a
 * caller can work through the records oldest first. Each database step runs inside a
 * DBManager.executeDB callback.
 */
package com.dorvara.yoga.dbtable;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.SyncPractice;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;

/**
 * Description: 要上传的练习表
 */
public class SyncPracticeTable {
    public static final String TABLE_NAME = "syncPractice";
    /**
     * Shared by every call to getPracticeByTimeAsc. The callback writes its result here because an
     * anonymous class cannot reassign a captured local variable.
     */
    static SyncPractice syncPractice;

    public static void createTable(SQLiteDatabase db){
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + SyncPracticeTable.TABLE_NAME + "(");
        // uuid is the primary key, so inserting a second row with the same uuid makes the insert
        // statement fail.
        sql.append("uuid varchar primary key,");
        sql.append("userId INTEGER,");
        sql.append("sessionId varchar,");
        sql.append("practiceId INTEGER,");
        sql.append("createTime varchar,");
        sql.append("type INTEGER");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    public static void insert(final SyncPractice syncPractice){
        if (null==syncPractice){
            return;
        }
        DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                String sql = "insert into " + TABLE_NAME + " (uuid,userId,sessionId,practiceId,createTime,type) values (?,?,?,?,?,?)";
                // The record's courseId is stored in the practiceId column, and getEntity maps it
                // back the same way.
                db.execSQL(sql, new Object[]{syncPractice.getUuid(), syncPractice.getUserId(), syncPractice.getSessionId(), syncPractice.getCourseId(), syncPractice.getCreateTime(), syncPractice.getType()});
            }
        });
    }

    public static void deleteByUUID(final String uuid){
        DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                String sql ="delete from " + TABLE_NAME + " where uuid = ?";
                db.execSQL(sql, new Object[]{uuid});
            }
        });
    }

    public static SyncPractice getPracticeByTimeAsc(){
         // Reset to a blank record first, so that with an empty table the caller gets a blank
         // SyncPractice rather than the record from an earlier call.
         syncPractice = new SyncPractice();
        DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                // createTime is varchar, so this sorts the strings as text; it gives oldest first
                // only when the stored strings order the same way as the times they hold.
                String sql = "select * from " + SyncPracticeTable.TABLE_NAME + " order by createTime asc";
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    syncPractice = getEntity(cursor);
                    // Only the first row is read.
                    break;//实际上只取一条数
                }
                cursor.close();
            }
        });

        return syncPractice;

    }
    /**
     * Maps the cursor's current row to a new SyncPractice by column name; the cursor must already
     * be positioned on a row.
     */
    private static SyncPractice getEntity(Cursor cursor){
        SyncPractice syncPractice = new SyncPractice();
        syncPractice.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
        syncPractice.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
        syncPractice.setSessionId(cursor.getString(cursor.getColumnIndex("sessionId")));
        syncPractice.setCourseId(cursor.getInt(cursor.getColumnIndex("practiceId")));
        syncPractice.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
        syncPractice.setType(cursor.getInt(cursor.getColumnIndex("type")));
        return syncPractice;
    }

}
