/*
 * Keeps a per-user list of practices in a SQLite table, copying name, calories and time from the
 * practice table when a practice is added, and tracking a State and a last-update timestamp for
 * each row. All work goes through DBManager on the PracticeDbHelper.DB_NAME database. Some methods
 * queue their work on DBManager.singleThreadExecutor and hand results to a callback. Others return
 * a value that the database callback stored in a local list or a static field. The insert methods
 * update rather than add a row when exist finds the same PracticeId and UserId, and the list
 * queries order rows by the timestamp built by getCurrentDate and StrToDateTimestamp.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.PracticeDataEntity;
import com.dorvara.yoga.bean.PracticePicDataEntity;
import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PracticeHomeDownloadTable {
    public static final String TABLE_NAME = DBConfig.PRACTICE_HOME_DOWNLOAD_TABLE_NAME;

    /**
     * Calling this again on a database that already has the table does nothing, because of IF NOT
     * EXISTS. UpDataTime is written as timestamp text, and the list queries sort on it. Other
     * methods in this class read State values 1, 2 and 3, and treat 0 as "no row".
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
        sql.append("id INTEGER PRIMARY KEY autoincrement,");
        sql.append("PracticeId\tINTEGER,");
        sql.append("UserId\tINTEGER,");
        sql.append("State\tINTEGER,");
        sql.append("Name\tTEXT,");
        sql.append("Time   REAL,");
        sql.append("UpDataTime    datetime,");
        sql.append("Cal    INTEGER");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * The synchronized lock is held only while the task is handed to the executor, not while the
     * deletes run. Each id is deleted on its own, and a failure on one id is printed and skipped.
     * The callback fires once per id whose delete succeeded, so an empty array never calls it.
     * Each delete matches PracticeId only, so the rows of every user holding that practice are
     * removed.
     */
    public static synchronized void deleteList(int[] NeedDeleteIds, final DBManager.CallBackResult callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        for (int i = 0; i < NeedDeleteIds.length; i++) {
                            try {
                                // The id is an int, so concatenating it into the SQL can only add
                                // digits and a minus sign.
                                String sql = "DELETE FROM " + TABLE_NAME + " WHERE PracticeId = " + NeedDeleteIds[i];
                                db.execSQL(sql, new Object[0]);
                                if (callback != null) {
                                    callback.returnResult();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs directly through executeDB with no executor and no callback, and removes only the row
     * owned by this user.
     */
    public static void delete(final String UserId, final int PracticeId) {
        DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                String sql = "DELETE FROM " + TABLE_NAME + " WHERE PracticeId = ? and UserId=?";
                // The bind order, PracticeId then UserId, matches the order of the placeholders.
                db.execSQL(sql, new Object[]{PracticeId, UserId});
            }
        });
    }

    /**
     * Copies one practice's details into this table for the user with State 3 and the current
     * timestamp, inserting or updating as needed. The work runs on the executor. The callback
     * fires only when no exception was thrown.
     */
    public static synchronized void insertHomeList(final String UserId, final int PracticeId, final DBManager.CallBackResult callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        PracticeDataEntity entity = new PracticeDataEntity();
                        Cursor c = null;
                        try {
                            String sql = "SELECT * FROM " + PracticeTable.TABLE_NAME + " WHERE PracticeId=? ";
                            c = db.rawQuery(sql, new String[]{PracticeId + ""});
                            // If several rows match, each overwrites the entity and the last one
                            // wins. If none match, the entity keeps its defaults and those
                            // defaults are written below.
                            while (c.moveToNext()) {
                                entity.setCal(c.getInt(c.getColumnIndex("Cal")));
                                entity.setId(c.getInt(c.getColumnIndex("PracticeId")));
                                entity.setName(c.getString(c.getColumnIndex("Name")));
                                entity.setTime(c.getFloat(c.getColumnIndex("Time")));
                            }
                            ContentValues cv = new ContentValues();
                            cv.put("Name", entity.getName());
                            cv.put("UserId", UserId);
                            cv.put("Cal", entity.getCal());
                            cv.put("PracticeId", entity.getId());
                            cv.put("Time", entity.getTime());
                            cv.put("State", 3);
                            cv.put("UpDataTime", "" + StrToDateTimestamp(getCurrentDate()));

                            // The upsert key is the id read back from the practice table, not the
                            // PracticeId argument. It is the same value whenever a matching row
                            // was found.
                            if (!exist(db, "" + entity.getId(), UserId)) {
                                db.insert(TABLE_NAME, null, cv);
                            } else {
                                db.update(TABLE_NAME, cv, "PracticeId=? AND UserId=?", new String[]{"" + entity.getId(), UserId});
                            }
                            if (callback != null) {
                                callback.returnResult();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }

                    }
                });
            }
        });

    }

    /**
     * Same copy-and-upsert as insertHomeList, but it runs on the caller's thread through executeDB
     * and gives no completion signal.
     */
    public static void insert(final String UserId, final int PracticeId) {
        DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                PracticeDataEntity entity = new PracticeDataEntity();
                Cursor c = null;
                try {
                    String sql = "SELECT * FROM " + PracticeTable.TABLE_NAME + " WHERE PracticeId=? ";
                    c = db.rawQuery(sql, new String[]{PracticeId + ""});
                    while (c.moveToNext()) {
                        entity.setCal(c.getInt(c.getColumnIndex("Cal")));
                        entity.setId(c.getInt(c.getColumnIndex("PracticeId")));
                        entity.setName(c.getString(c.getColumnIndex("Name")));
                        entity.setTime(c.getFloat(c.getColumnIndex("Time")));
                    }
                    ContentValues cv = new ContentValues();
                    cv.put("Name", entity.getName());
                    cv.put("UserId", UserId);
                    cv.put("Cal", entity.getCal());
                    cv.put("PracticeId", entity.getId());
                    cv.put("Time", entity.getTime());
                    cv.put("State", 3);
                    cv.put("UpDataTime", "" + StrToDateTimestamp(getCurrentDate()));

                    if (!exist(db, "" + entity.getId(), UserId)) {
                        db.insert(TABLE_NAME, null, cv);
                    } else {
                        db.update(TABLE_NAME, cv, "PracticeId=? AND UserId=?", new String[]{"" + entity.getId(), UserId});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        });
    }


    /**
     * Runs on a database handle the caller already holds, so it can sit inside another executeDB
     * callback without opening a second access. It returns true if at least one row matches.
     */
    public static boolean exist(SQLiteDatabase db, String PracticeId, String UserId) {
        boolean is = false;
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=? AND UserId=?", new String[]{PracticeId, UserId});
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            is = true;
        }
        c.close();
        return is;
    }

    /**
     * Shared result slot for exist(String, String). It is static, so concurrent callers of that
     * method write to the same field.
     */
    static boolean flag = false;

    /**
     * The callback writes into flag, and flag is read after executeReadDB returns. Resetting flag
     * first stops a match from an earlier call carrying over into this one.
     */
    public static boolean exist(final String PracticeId, final String UserId) {
        flag = false;
        DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=? AND UserId=?", new String[]{PracticeId, UserId});
                while (c.moveToNext()) {
                    flag = true;
                }
                c.close();
            }
        });
        return flag;
    }

    /**
     * Gets the user's rows in states 1, 2 and 3, oldest UpDataTime first, and attaches each
     * practice's pictures from PracticePicsTable. The callback receives the list only if the whole
     * pass succeeds. It gets an empty list when the user has no such rows.
     */
    public static void queryHomeList(final String UserId, final DBManager.CallBackResultList<PracticeDataEntity> callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        Cursor c = null;
                        Cursor c2 = null;
                        List<PracticeDataEntity> list = new ArrayList<>();
                        try {
                            // UpDataTime is fixed-width text of the form year-month-day
                            // hours:minutes:seconds.fraction, so string order matches time order.
                            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE  UserId = ? AND state in (?,?,?) order by UpDataTime asc";
                            c = db.rawQuery(sql, new String[]{UserId, "2", "1", "3"});
                            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                                PracticeDataEntity entity = new PracticeDataEntity();
                                entity.setCal(c.getInt(c.getColumnIndex("Cal")));
                                entity.setId(c.getInt(c.getColumnIndex("PracticeId")));
                                entity.setName(c.getString(c.getColumnIndex("Name")));
                                entity.setTime(c.getFloat(c.getColumnIndex("Time")));
                                entity.setState(c.getInt(c.getColumnIndex("State")));
                                String sql2 = "SELECT * FROM " + PracticePicsTable.TABLE_NAME + " WHERE PracticeId=? ";
                                // One cursor variable is reused for every row's picture query. The
                                // previous cursor is closed before it is replaced, and the finally
                                // block closes the last one.
                                if (c2 != null) {
                                    c2.close();
                                }
                                c2 = db.rawQuery(sql2, new String[]{entity.getId() + ""});
                                List<PracticePicDataEntity> list2 = new ArrayList<>();
                                for (c2.moveToFirst(); !c2.isAfterLast(); c2.moveToNext()) {
                                    PracticePicDataEntity entity2 = new PracticePicDataEntity();
                                    entity2.setPracticeId(c2.getInt(c2.getColumnIndex("PracticeId")));
                                    entity2.setId(c2.getInt(c2.getColumnIndex("PracticePicId")));
                                    entity2.setSize(c2.getInt(c2.getColumnIndex("Size")));
                                    entity2.setUrl(c2.getString(c2.getColumnIndex("Url")));
                                    list2.add(entity2);
                                }
                                entity.setPics(list2);
                                list.add(entity);
                            }
                            if (callback != null) {
                                callback.returnResultList(list);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                            if (c2 != null) {
                                c2.close();
                            }
                        }
                    }
                });

            }
        });

    }

    /**
     * Returns every PracticeId the user has, whatever its State. The list is filled inside the
     * read callback, and the method returns it once executeReadDB has returned.
     */
    public static List<Integer> getPracticeIdsByUserId(final String UserId) {
        final List<Integer> practiceIds = new ArrayList<>();
        DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                String sql = "SELECT * FROM " + TABLE_NAME + " WHERE  UserId = ?";
                Cursor cursor = db.rawQuery(sql, new String[]{UserId});
                while (cursor.moveToNext()) {
                    practiceIds.add(cursor.getInt(cursor.getColumnIndex("PracticeId")));
                }
                cursor.close();
            }
        });

        return practiceIds;
    }

    /**
     * Like queryHomeList, but the caller chooses the states, no pictures are loaded, and the
     * newest UpDataTime comes first.
     */
    public static void getPracticeByStatus(final String UserId, final List<Integer> statusList, final DBManager.CallBackResultList<PracticeDataEntity> callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        List<PracticeDataEntity> list = new ArrayList<>();
                        // The IN clause is built from statusList.size(), and paramArr must hold
                        // exactly one more value for UserId. For statusList [1, 3], paramArr
                        // becomes {UserId, "1", "3"}.
                        String paramStr = DbUtils.getParamStr(statusList.size());
                        String[] paramArr = new String[statusList.size() + 1];
                        paramArr[0] = UserId;
                        for (int i = 0; i < statusList.size(); i++) {
                            paramArr[i + 1] = statusList.get(i).toString();
                        }
                        Cursor c = null;
                        try {
                            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE  UserId = ? AND state in (" + paramStr + ") order by UpDataTime desc";
                            c = db.rawQuery(sql, paramArr);
                            while (c.moveToNext()) {
                                PracticeDataEntity entity = new PracticeDataEntity();
                                entity.setCal(c.getInt(c.getColumnIndex("Cal")));
                                entity.setId(c.getInt(c.getColumnIndex("PracticeId")));
                                entity.setName(c.getString(c.getColumnIndex("Name")));
                                entity.setTime(c.getFloat(c.getColumnIndex("Time")));
                                entity.setState(c.getInt(c.getColumnIndex("State")));
                                list.add(entity);
                            }
                            if (callback != null) {
                                callback.returnResultList(list);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared result slot for getStatusById, written inside the database callback.
     */
    static int status;

    /**
     * Returns the State of the user's row for this practice, or 0 when there is no row. This
     * matches updateStatusById, where 0 means delete the row. If the query throws, status keeps
     * the value from the previous call.
     */
    public static int getStatusById(final int PracticeId, final String UserId) {
        DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                Cursor cursor = null;
                try {
                    String sql = "select * from " + TABLE_NAME + " where UserId=? AND PracticeId=? ";
                    String[] params = {UserId, "" + PracticeId};
                    cursor = db.rawQuery(sql, params);
                    if (cursor.getCount() != 0) {
                        if (cursor.moveToFirst()) {
                            status = cursor.getInt(cursor.getColumnIndex("State"));
                        }
                    } else {
                        status = 0;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
        return status;
    }


    /**
     * Shared result slot for getStateCount.
     */
    static int count;


    /**
     * Counts the user's rows in states 1, 2 and 3, the same set that queryHomeList lists. The
     * count comes from the cursor's row count, so no column values are read.
     */
    public static int getStateCount(final String UserId) {
        DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                Cursor c = null;

                try {
                    String sql = "SELECT * FROM " + TABLE_NAME + " WHERE UserId =? AND state in (?,?,?) ";
                    String[] params = {UserId, "1", "2", "3"};
                    c = db.rawQuery(sql, params);
                    count = c.getCount();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        });
        return count;
    }

    /**
     * A status of 0 removes the row for this practice for every user, because only PracticeId is
     * matched. Any other status updates State only on this user's row.
     */
    public static void updateStatusById(final String UserId, final int PracticeId, final int status) {
        DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                try {
                    if (status == 0) {
                        String sql = "DELETE FROM " + TABLE_NAME + " where PracticeId=?";
                        String[] params = {"" + PracticeId};
                        db.execSQL(sql, params);
                    } else {
                        String sql = "update " + TABLE_NAME + " set State=? where PracticeId=? AND UserId=?";
                        String[] params = {"" + status, "" + PracticeId, UserId};
                        db.execSQL(sql, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets the row's UpDataTime to now. This moves it to the end of queryHomeList, which sorts
     * ascending, and to the front of getPracticeByStatus, which sorts descending.
     */
    public static void updateTimeById(final String UserId, final int practiceId) {
        DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                try {
                    String sql = "update " + TABLE_NAME + " set UpDataTime=? where PracticeId=? AND UserId=?";
                    String updateTime = getCurrentDate();
                    String[] params = {"" + StrToDateTimestamp(updateTime), "" + practiceId, UserId};
                    db.execSQL(sql, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the device's default time zone and whole seconds. The pattern must stay in the form
     * that Timestamp.valueOf accepts, or StrToDateTimestamp throws.
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        String updateTime = sdf.format(new Date());
        return updateTime;
    }

    /**
     * Timestamp.valueOf throws IllegalArgumentException for text not shaped as yyyy-[m]m-[d]d
     * hh:mm:ss[.f...]. Its toString, used by the callers when storing, adds a fractional part,
     * which is ".0" here because the seconds are whole.
     */
    public static java.sql.Timestamp StrToDateTimestamp(String str) {
        java.sql.Timestamp time = Timestamp.valueOf(str);
        return time;
    }

}
