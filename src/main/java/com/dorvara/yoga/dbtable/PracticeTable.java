/*
 * Stores and reads practice records in an SQLite table whose schema createTable defines; lookups
 * go by PracticeId rather than by the autoincrement id. The writers (deleteList, insertList,
 * update) and the list readers wrap their work in a Runnable on DBManager.singleThreadExecutor and
 * report through the supplied callback. queryIsUpdata, queryPracticeName and queryList(int) call
 * executeReadDB directly. The readers join this table with PracticePicsTable, PracticeTypeTable
 * and PracticeRelationTable. queryAllPracticeType yields the type list, queryAllPracticeRelation
 * turns it into a map from type id to practice ids, and queryAllPracticeDate needs both of those
 * results to attach practices and pictures to each type. Exceptions inside database work are
 * printed and swallowed, and most readers then never call their callback.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.PracticeDataEntity;
import com.dorvara.yoga.bean.PracticePicDataEntity;
import com.dorvara.yoga.bean.PracticeTypeDataEntity;
import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members; its one static field, data, is shared by every caller of
 * queryList(int).
 */
public class PracticeTable {
    /**
     * Every statement below builds its SQL by concatenating this name, so all of them target the
     * table DBConfig names.
     */
    public final static String TABLE_NAME = DBConfig.PRACTICE_TABLE_NAME;

    /**
     * 创建表
     *
     * @param db
     */
    public static void createTable(SQLiteDatabase db) {
        // PracticeId carries no UNIQUE constraint, so one row per practice is kept only by
        // insertList checking exist before it inserts. IF NOT EXISTS makes a repeat call leave an
        // existing table and its rows as they are.
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
        sql.append("id INTEGER PRIMARY KEY autoincrement,");
        sql.append("PracticeId\tINTEGER,");
        sql.append("Name\tTEXT,");
        sql.append("IsUpdata\tINTEGER,");
        // Time is stored as REAL and read back with getFloat in the readers, while Cal and
        // IsUpdata are INTEGER columns read with getInt.
        sql.append("Time   REAL,");
        sql.append("Cal    INTEGER");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * 删除多组数据
     *
     * @param callback
     */
    public synchronized static void deleteList(final int[] NeedDeleteIds, final DBManager.CallBackResult callback) {
        // The synchronized modifier covers only handing this Runnable to the executor; the deletes
        // themselves run later, inside the Runnable, after deleteList has returned.
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        for (int i = 0; i < NeedDeleteIds.length; i++) {
                            try {
                                // The id is an int, so concatenating it yields a plain numeric
                                // literal, and the bind array passed to execSQL is empty.
                                String sql = "DELETE FROM " + TABLE_NAME + " WHERE PracticeId = " + NeedDeleteIds[i];
                                db.execSQL(sql, new Object[]{});
                                // Called once per id whose DELETE did not throw. With ids {3, 4,
                                // 5} the caller hears up to three times, and an id matching no row
                                // still counts, since deleting zero rows is not an error.
                                if (callback != null) {
                                    callback.returnResult();
                                }
                            } catch (Exception e) {
                                // A failure on one id is printed and the loop goes on with the
                                // next id.
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });
    }


    /**
     * 插入多组数据
     *
     * @param list
     * @param callback
     */
    public synchronized static void insertList(final List<PracticeDataEntity> list, final DBManager.CallBackResult callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        // Each entity is upserted by its PracticeId: inserted when no row has it
                        // yet, otherwise every row with that PracticeId is overwritten.
                        for (PracticeDataEntity entity : list) {
                            try {
                                ContentValues cv = new ContentValues();
                                cv.put("Name", entity.getName());
                                cv.put("Cal", entity.getCal());
                                cv.put("PracticeId", entity.getId());
                                cv.put("Time", entity.getTime());
                                // IsUpdata is set to 1 for every entity written here, whatever the
                                // entity holds; update() is the way to change the flag afterwards.
                                cv.put("IsUpdata", 1);
                                // exist runs on the same db handle inside this callback. The
                                // entity id is turned into a String because it is bound as a
                                // selection argument.
                                if (!exist(db, "" + entity.getId())) {
                                    db.insert(TABLE_NAME, null, cv);
                                } else {
                                    db.update(TABLE_NAME, cv, "PracticeId=?", new String[]{"" + entity.getId()});
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Fires once after the whole loop, even when some entities threw and were
                        // skipped.
                        if (callback != null) {
                            callback.returnResult();
                        }
                    }
                });
            }
        });
    }

    /**
     * 更新是否提交
     *
     * @param callback
     */
    public synchronized static void update(final int IsUpdata, final int PracticeId, final DBManager.CallBackResult callback) {
        // Rows with no matching PracticeId are left unchanged. The callback still fires
        // afterwards, also after a caught exception.
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        try {

                            ContentValues cv = new ContentValues();
                            cv.put("IsUpdata", IsUpdata);
                            // Only the IsUpdata column is written. Name, Cal and Time keep their
                            // stored values.
                            db.update(TABLE_NAME, cv, "PracticeId=?", new String[]{"" + PracticeId});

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
     * 通过练习id查询是否被更新
     */
    public static void queryIsUpdata(final int PracticeId, final DBManager.CallBackOneResult<Integer> callback) {
        // Runs through executeReadDB without the executor, and the callback is invoked from inside
        // OnOneDatabaseBack.
        DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                Cursor c = null;
                try {
                    String sql = "SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=? ";
                    // -1 marks "no row". Asking for PracticeId 9 when no row has it passes -1 to
                    // the callback.
                    int result = -1;
                    c = db.rawQuery(sql, new String[]{PracticeId + ""});
                    // If several rows share the PracticeId, each one overwrites result, so the
                    // last row read wins.
                    while (
                            c.moveToNext()) {
                        result = c.getInt(c.getColumnIndex("IsUpdata"));
                    }
                    // An exception before this point skips the callback entirely.
                    if (callback != null) {
                        callback.returnResult(result);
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
     * 通过练习id查询课程名字
     */
    public static void queryPracticeName(final int PracticeId, final DBManager.CallBackOneResult<String> callback) {
        DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                Cursor c = null;
                try {
                    String sql = "SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=? ";
                    // An empty string is passed when no row matches. As in queryIsUpdata, the last
                    // matching row wins.
                    String name = "";
                    c = db.rawQuery(sql, new String[]{PracticeId + ""});
                    while (c.moveToNext()) {
                        name = c.getString(c.getColumnIndex("Name"));
                    }
                    if (callback != null) {
                        callback.returnResult(name);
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
     * 查询是否存在
     *
     * @param db
     * @param PracticeId
     * @return
     */
    public static boolean exist(SQLiteDatabase db, String PracticeId) {
        // Takes the id as a String because it goes straight into the selection arguments. It
        // returns true when at least one row matches, and the cursor is closed before returning.
        boolean is = false;
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=?", new String[]{PracticeId});
        c.moveToFirst();
        if (!c.isAfterLast()) {
            is = true;
            c.moveToNext();
        }
        c.close();
        return is;
    }


    /**
     * Holder through which queryList(int) passes its result out of the database callback. It is
     * overwritten by each successful call.
     */
    static com.dorvara.yoga.bean.PracticeDataEntity data;

    /**
     * 获取多组数据
     */
    public static void queryList(final List<Integer> ids, final DBManager.CallBackResultList<PracticeDataEntity> callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        // Order follows the ids list, and within one id it follows the row order
                        // the query returns.
                        List<PracticeDataEntity> list = new ArrayList<PracticeDataEntity>();
                        Cursor c = null;
                        Cursor c2 = null;
                        try {
                            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=? ";
                            String sql2 = "SELECT * FROM " + PracticePicsTable.TABLE_NAME + " WHERE PracticeId=? ";
                            // c and c2 are reassigned for every id after closing the previous
                            // pair. The last pair is closed in the finally block.
                            for (Integer PracticeId : ids) {

                                if (c != null) {
                                    c.close();
                                }
                                if (c2 != null) {
                                    c2.close();
                                }
                                c = db.rawQuery(sql, new String[]{PracticeId + ""});
                                c2 = db.rawQuery(sql2, new String[]{PracticeId + ""});
                                // Each practice row matching the id becomes one entity.
                                c.moveToFirst();
                                while (
                                        !c.isAfterLast()) {
                                    PracticeDataEntity entity = new PracticeDataEntity();
                                    entity.setCal(c.getInt(c.getColumnIndex("Cal")));
                                    entity.setId(c.getInt(c.getColumnIndex("PracticeId")));
                                    entity.setName(c.getString(c.getColumnIndex("Name")));
                                    entity.setTime(c.getFloat(c.getColumnIndex("Time")));
                                    entity.setIsUpdata(c.getInt(c.getColumnIndex("IsUpdata")));
                                    List<PracticePicDataEntity> pics = new ArrayList<PracticePicDataEntity>();
                                    // c2 is rewound for every practice row, so each row sharing
                                    // this PracticeId gets the full picture list. Without the
                                    // rewind, only the first row would receive pictures.
                                    c2.moveToFirst();
                                    while (
                                            !c2.isAfterLast()) {
                                        PracticePicDataEntity pic = new PracticePicDataEntity();
                                        pic.setPracticeId(c2.getInt(c2.getColumnIndex("PracticeId")));
                                        // PracticePicId becomes the picture's own id. PracticeId
                                        // links the picture back to its practice.
                                        pic.setId(c2.getInt(c2.getColumnIndex("PracticePicId")));
                                        pic.setSize(c2.getInt(c2.getColumnIndex("Size")));
                                        pic.setUrl(c2.getString(c2.getColumnIndex("Url")));
                                        pics.add(pic);
                                        c2.moveToNext();
                                    }
                                    entity.setPics(pics);
                                    list.add(entity);
                                    c.moveToNext();
                                }
                            }
                            // An id with no practice row adds nothing, so the list can be shorter
                            // than ids. With ids [5, 7], only 5 stored and two pictures for 5, the
                            // list holds one entity with two pics.
                            if (callback != null) {
                                callback.returnResultList(list);
                            }
                        } catch (Exception e) {
                            // On an exception the partial list is dropped and the callback is not
                            // called.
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
     * 查询所有练习类型
     *
     * @param callback
     */
    public static void queryAllPracticeType(final DBManager.CallBackResultList<PracticeTypeDataEntity> callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        Cursor c1 = null;
                        List<PracticeTypeDataEntity> typeLists = new ArrayList<PracticeTypeDataEntity>();
                        try {
                            // Reads every row with no filter. Only id and name are filled on each
                            // type; its practice data is left for queryAllPracticeDate.
                            String sql1 = "SELECT * FROM " + PracticeTypeTable.TABLE_NAME;
                            c1 = db.rawQuery(sql1, null);
                            c1.moveToFirst();
                            while (!c1.isAfterLast()) {
                                PracticeTypeDataEntity typeEntity = new PracticeTypeDataEntity();
                                typeEntity.setId(c1.getInt(c1.getColumnIndex("PracticeTypeId")));
                                typeEntity.setName(c1.getString(c1.getColumnIndex("Name")));
                                typeLists.add(typeEntity);
                                c1.moveToNext();
                            }
                            // An empty type table passes an empty list rather than skipping the
                            // call.
                            if (callback != null) {
                                callback.returnResultList(typeLists);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (c1 != null) {
                                c1.close();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询所有练习type与练习关系
     *
     * @param callback
     */
    public static void queryAllPracticeRelation(final List<PracticeTypeDataEntity> typeLists, final DBManager.CallBackResultMap<Integer, List<Integer>> callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        Cursor c2 = null;
                        // Maps each type id to the practice ids linked to it in the relation
                        // table.
                        HashMap<Integer, List<Integer>> maps = new HashMap<Integer, List<Integer>>();
                        try {
                            String sql2 = "SELECT * FROM " + PracticeRelationTable.TABLE_NAME + " WHERE PracticeTypeId=? ";
                            // Every type produces a key, mapped to an empty list when it has no
                            // relation rows. A duplicate type id runs the same query again, and
                            // its put replaces an equal list.
                            for (int i = 0; i < typeLists.size(); i++) {
                                List<Integer> ids = new ArrayList<Integer>();

                                // c2 is reassigned per type after closing the previous cursor, and
                                // the final cursor is closed in finally.
                                if (c2 != null) {
                                    c2.close();
                                }
                                c2 = db.rawQuery(sql2, new String[]{typeLists.get(i).getId() + ""});

                                c2.moveToFirst();
                                while (!c2.isAfterLast()) {
                                    int PracticeId = c2.getInt(c2.getColumnIndex("PracticeId"));
                                    ids.add(PracticeId);
                                    c2.moveToNext();
                                }
                                // Keys are the type ids themselves, which is how
                                // queryAllPracticeDate later looks them up.
                                maps.put(typeLists.get(i).getId(), ids);
                            }
                            if (callback != null) {
                                // The map is delivered through the callback method named
                                // returnResultList.
                                callback.returnResultList(maps);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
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
     * 查询所有数据
     *
     * @param callback
     */
    public static void queryAllPracticeDate(final List<PracticeTypeDataEntity> typeLists, final Map<Integer, List<Integer>> maps,
                                            final DBManager.CallBackResultList<PracticeTypeDataEntity> callback) {
        // Expects maps to hold an entry for every type id, as queryAllPracticeRelation produces. A
        // missing key gives a null ids list, the loop throws NullPointerException, and the catch
        // skips the callback.
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        Cursor c3 = null;
                        Cursor c4 = null;
                        try {
                            String sql3 = "SELECT * FROM " + PracticeTable.TABLE_NAME + " WHERE PracticeId=? ";
                            String sql4 = "SELECT * FROM " + PracticePicsTable.TABLE_NAME + " WHERE PracticeId=? ";
                            // Results are written into the PracticeTypeDataEntity objects passed
                            // in, not into copies.
                            for (int i = 0; i < typeLists.size(); i++) {
                                List<PracticeDataEntity> entityLists = new ArrayList<PracticeDataEntity>();
                                // The practice ids come from the relation map, not from this
                                // table.
                                List<Integer> ids = maps.get(typeLists.get(i).getId());

                                for (Integer PracticeId : ids) {
                                    // A practice id that has no row in this table yields an empty
                                    // cursor and adds no entity for that type.
                                    c3 = db.rawQuery(sql3, new String[]{PracticeId + ""});
                                    c3.moveToFirst();
                                    while (
                                            !c3.isAfterLast()) {
                                        PracticeDataEntity entity = new PracticeDataEntity();
                                        entity.setCal(c3.getInt(c3.getColumnIndex("Cal")));
                                        entity.setId(c3.getInt(c3.getColumnIndex("PracticeId")));
                                        entity.setName(c3.getString(c3.getColumnIndex("Name")));
                                        entity.setTime(c3.getFloat(c3.getColumnIndex("Time")));
                                        entity.setIsUpdata(c3.getInt(c3.getColumnIndex("IsUpdata")));
                                        // The picture query runs again for each practice row and
                                        // is closed right after its loop. This differs from
                                        // queryList, which queries pictures once per id and
                                        // rewinds.
                                        c4 = db.rawQuery(sql4, new String[]{PracticeId + ""});
                                        List<PracticePicDataEntity> pics = new ArrayList<PracticePicDataEntity>();
                                        c4.moveToFirst();
                                        while (
                                                !c4.isAfterLast()) {
                                            PracticePicDataEntity pic = new PracticePicDataEntity();
                                            pic.setPracticeId(c4.getInt(c4.getColumnIndex("PracticeId")));
                                            pic.setId(c4.getInt(c4.getColumnIndex("PracticePicId")));
                                            pic.setSize(c4.getInt(c4.getColumnIndex("Size")));
                                            pic.setUrl(c4.getString(c4.getColumnIndex("Url")));
                                            pics.add(pic);
                                            c4.moveToNext();
                                        }
                                        if (c4 != null) {
                                            c4.close();
                                        }
                                        entity.setPics(pics);
                                        entityLists.add(entity);
                                        c3.moveToNext();
                                    }
                                    if (c3 != null) {
                                        c3.close();
                                    }
                                }
                                // Replaces whatever practice data the type already held. A
                                // practice listed under two types is built twice, as two separate
                                // entity objects.
                                typeLists.get(i).setPracticeData(entityLists);
                            }
                            if (callback != null) {
                                // Hands back the same list instance the caller supplied, now
                                // filled in.
                                callback.returnResultList(typeLists);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (c3 != null) {
                                c3.close();
                            }
                            if (c4 != null) {
                                c4.close();
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Unlike the callback-based readers, this one returns a value. The value comes from the static
     * field data, not from a local variable.
     */
    public static com.dorvara.yoga.bean.PracticeDataEntity queryList(final int PracticeId) {
        DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                Cursor c = null;
                // The entity is created before the query, so when no row matches, a blank entity
                // with unset fields is stored in data.
                PracticeDataEntity entity = new PracticeDataEntity();
                try {
                    String sql = "SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=? ";
                    c = db.rawQuery(sql, new String[]{PracticeId + ""});
                    // With several matching rows, each pass overwrites the same entity, so the
                    // last row's values remain. Pictures are not loaded here.
                    while (
                            c.moveToNext()) {
                        entity.setCal(c.getInt(c.getColumnIndex("Cal")));
                        entity.setId(c.getInt(c.getColumnIndex("PracticeId")));
                        entity.setName(c.getString(c.getColumnIndex("Name")));
                        entity.setTime(c.getFloat(c.getColumnIndex("Time")));
                        entity.setIsUpdata(c.getInt(c.getColumnIndex("IsUpdata")));
                    }
                    // Assigned only when the query finishes without an exception; otherwise data
                    // keeps whatever an earlier call left.
                    data = entity;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        });
        // Returns data as it stands once executeReadDB has returned. It is null if no call has
        // ever assigned it.
        return data;
    }

}
