/*
 * Stores per-user achievement rows in the record database and reads them back as AchievementEntity
 * objects. Every operation hands a callback to DBManager.executeDB with RecordDbHelper.DB_NAME,
 * and the SQL runs inside OnOneDatabaseBack. Writes take a userId plus a list of entities, while
 * reads filter on userId and map each row through getEntity. createTime is stored as text in
 * yyyy-MM-dd HH:mm:ss form and parsed back with DateUtils.string2Date.
 */
package com.dorvara.yoga.dbtable;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.AchievementEntity;
import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.RecordDbHelper;
import com.dorvara.yoga.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class AchievementTable {
    public static final String TABLE_NAME = DBConfig.TABLE_NAME_ACHIEVEMENT;

    /**
     * The table has no primary key or unique constraint, so inserting the same id twice for one
     * user yields two rows, and nothing in insert checks for an existing row.
     */
    public static void createTable(final SQLiteDatabase db) {
        final StringBuffer sql = new StringBuffer();
        sql.append("create table  if not exists " + TABLE_NAME + " (");
        sql.append("id int,");
        sql.append("userId varchar,");
        sql.append("total int,");
        sql.append("practiceId int,");
        sql.append("createTime varchar(20)");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * A null or empty list returns at once without touching the database; otherwise each entity
     * becomes one parameterised insert, and all of them run inside a single callback.
     */
    public static void insert(final String userId, final List<AchievementEntity> newAchievements) {
        if (newAchievements == null || newAchievements.size() == 0) {
            return;
        }
        DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(final SQLiteDatabase db) {
                final String sql = "insert into " + TABLE_NAME + " (id,userId,total,practiceId,createTime) values (?,?,?,?,?)";
                for (AchievementEntity newAchievement : newAchievements) {
                    db.execSQL(sql, new Object[]{newAchievement.getId(), userId, newAchievement.getTotal(),
                            newAchievement.getPracticeId(), DateUtils.date2String(newAchievement.getCreateTime(), "yyyy-MM-dd HH:mm:ss")});
                }
            }
        });
    }

    /**
     * Rows are matched on both id and userId; an entity with no stored row updates nothing, and
     * every duplicate row that matches gets the same total and createTime.
     */
    public static void update(final String userId, final List<AchievementEntity> newAchievements) {
        if (newAchievements == null || newAchievements.size() == 0) {
            return;
        }
        DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(final SQLiteDatabase db) {
                String sql = "update " + TABLE_NAME + " set total=?,createTime=? where id=? and userId=?";
                for (final AchievementEntity newAchievement : newAchievements) {
                    db.execSQL(sql, new Object[]{newAchievement.getTotal(), DateUtils.date2String(newAchievement.getCreateTime(), "yyyy-MM-dd HH:mm:ss"),
                            newAchievement.getId(), userId});
                }
            }
        });
    }

    /**
     * The list is created here and filled inside the callback, so the returned list holds rows
     * only if executeDB has run the callback before it returns.
     */
    public static List<AchievementEntity> getAllAchievements(final String userId) {
        final List<AchievementEntity> infos = new ArrayList<>();
        DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(final SQLiteDatabase db) {
                final String sql = "select * from " + TABLE_NAME + " where userId = ?";
                // This cursor is closed once its rows are read.
                final Cursor cursor = db.rawQuery(sql, new String[]{userId});
                try {
                    while (cursor.moveToNext()) {
                        infos.add(getEntity(cursor));
                    }
                } finally {
                    cursor.close();
                }
            }
        });
        return infos;
    }

    /**
     * Hands the query to DBManager.singleThreadExecutor and reports through
     * callback.returnResultList from inside that Runnable; on any exception the stack trace is
     * printed, the callback is never called, and the finally block still closes the cursor.
     */
    public static void getAllAchievements(final String userId, final DBManager.CallBackResultList<AchievementEntity> callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(final SQLiteDatabase db) {

                        final List<AchievementEntity> infos = new ArrayList<>();
                        Cursor cursor = null;
                        try {
                            final String sql = "select * from " + TABLE_NAME + " where userId = ?";
                            cursor = db.rawQuery(sql, new String[]{userId});
                            while (cursor.moveToNext()) {
                                infos.add(getEntity(cursor));
                            }
                            if (callback != null) {
                                callback.returnResultList(infos);
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                    }
                });
            }
        });

    }

    /**
     * Returns a list rather than one entity because id is not unique; the int id is passed as a
     * string argument, so 7 becomes "7".
     */
    public static List<AchievementEntity> getAchievementById(final String userId, final int id) {
        final List<AchievementEntity> list = new ArrayList<>();
        DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(final SQLiteDatabase db) {
                final String sql = "select * from " + TABLE_NAME + " where userId = ? and id = ?";
                final Cursor cursor = db.rawQuery(sql, new String[]{userId, id + ""});

                try {
                    while (cursor.moveToNext()) {
                        list.add(getEntity(cursor));
                    }
                } finally {
                    cursor.close();
                }
            }
        });
        return list;
    }

    /**
     * Reads columns by name, so column order in the table does not matter; userId is never copied
     * into the entity.
     */
    private static AchievementEntity getEntity(final Cursor cursor) {
        final AchievementEntity info = new AchievementEntity();
        info.setId(cursor.getInt(cursor.getColumnIndex("id")));
        info.setTotal(cursor.getInt(cursor.getColumnIndex("total")));
        info.setPracticeId(cursor.getInt(cursor.getColumnIndex("practiceId")));
        final String createTimeStr = cursor.getString(cursor.getColumnIndex("createTime"));

        info.setCreateTime(DateUtils.string2Date(createTimeStr));

        return info;
    }

}
