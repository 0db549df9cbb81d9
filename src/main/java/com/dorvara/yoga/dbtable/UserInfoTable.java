/*
 * Stores local user profiles in the userInfo table of the UserInfoDbHelper database and reads them
 * back as UserInfoModel objects. insertUserInfo and queryUserInfo hand their work to
 * DBManager.singleThreadExecutor and report back through callbacks. getUserInfoByUserId skips the
 * executor and returns a model directly. Writes are upserts keyed on UserId: exist checks for a
 * matching row and decides between insert and update. All column names used in the queries must
 * match those created in createUserInfoTable.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.UserInfoModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.UserInfoDbHelper;

import java.util.ArrayList;
import java.util.List;

public class UserInfoTable {

    /**
     * This is the table name. It is a non-final public static, so every query built from it reads
     * whatever value it holds at that moment.
     */
    public static String UserInfo="userInfo";
    public static void createUserInfoTable(SQLiteDatabase db){
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + UserInfoTable.UserInfo + "(");
        // Id is the only key. UserId has no unique constraint, so one row per user depends on
        // insertUserInfo checking exist before it inserts.
        sql.append("Id integer primary key autoincrement,");
        sql.append("UserId varchar,");
        sql.append("HeadImage varchar,");
        sql.append("BgPicUrl varchar,");
        sql.append("NickName varchar,");
        sql.append("loginName varchar,");
        sql.append("Sex varchar,");
        sql.append("Height varchar,");
        sql.append("Weight varchar,");
        sql.append("Birth varchar,");
        sql.append("createTime varchar,");
        sql.append("IsSync integer,");
        sql.append("updateTime varchar");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Builds a full row from the arguments and either inserts it or overwrites every column of the
     * rows with the same UserId. The synchronized modifier only covers handing the task to the
     * executor. The write itself happens later on that executor, so the method returns before the
     * row is stored.
     */
    public synchronized static void insertUserInfo(final String UserId, final String HeadImage, final String BgPicUrl, final String NickName, final String loginName,final String Sex,
                                                   final String Height, final String Weight, final String Birth,
                                                   final String createTime, final Integer IsSync, final String updateTime,
                                                   final DBManager.CallBackResult callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB(UserInfoDbHelper.DB_NAME, new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        try {
                            ContentValues cv = new ContentValues();
                            cv.put("UserId", UserId);
                            cv.put("HeadImage", HeadImage);
                            cv.put("BgPicUrl", BgPicUrl);
                            cv.put("NickName", NickName);
                            cv.put("loginName",loginName);
                            cv.put("Sex", Sex);
                            cv.put("Height", Height);
                            cv.put("Weight", Weight);
                            cv.put("Birth", Birth);
                            cv.put("createTime",createTime);
                            cv.put("IsSync", IsSync);
                            cv.put("updateTime", updateTime);
                            // Example: the first call for UserId "42" finds no row and inserts
                            // one. A second call for "42" updates that row, leaving its Id and the
                            // row count unchanged.
                            if (!exist(db, UserId)) {
                                db.insert(UserInfoTable.UserInfo, null, cv);
                            } else {
                                db.update(UserInfoTable.UserInfo, cv, "UserId=?", new String[]{UserId});
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // The callback fires even when the write threw, so it signals that the
                        // attempt ended, not that it succeeded.
                        if (callback != null) {
                            callback.returnResult();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns true when at least one row has this UserId. The loop walks every matching row, but
     * one row is enough to set the flag. The caller supplies db and must keep it open while the
     * cursor is read.
     */
    public static boolean exist(SQLiteDatabase db, String UserId) {
        boolean is = false;
        Cursor c =db.rawQuery("SELECT * FROM "+UserInfo+" WHERE UserId=?",new String[]{UserId});
        // On an empty result the cursor already counts as after the last row, so the loop body
        // never runs and false is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            is = true;
            c.moveToNext();
        }
        c.close();
        return is;
    }
    /**
     * On the executor, reads every row for UserId and passes them to the callback as a list, one
     * model per row, in the order the query returns them. An empty list means no such user exists.
     */
    public static void queryUserInfo(final String UserId, final DBManager.CallBackResultList<UserInfoModel> callback){
            DBManager.singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DBManager.getInstance().executeReadDB(UserInfoDbHelper.DB_NAME, new OneDatabaseCallback() {
                        @Override
                        public void OnOneDatabaseBack(SQLiteDatabase db) {
                            List<UserInfoModel> list = new ArrayList<>();
                            try {
                                String sql = "select * from " + UserInfo+ " where UserId=?";
                                Cursor c = db.rawQuery(sql,new String[]{UserId});
                                c.moveToFirst();
                                while (!c.isAfterLast()) {
                                UserInfoModel model = new UserInfoModel();
                                model.setUserId(c.getString(c.getColumnIndex("UserId")));
                                model.setPicUrl(c.getString(c.getColumnIndex("HeadImage")));
                                model.setBgPicUrl(c.getString(c.getColumnIndex("BgPicUrl")));
                                model.setNickName(c.getString(c.getColumnIndex("NickName")));
                                model.setLoginName(c.getString(c.getColumnIndex("loginName")));
                                model.setSex(c.getString(c.getColumnIndex("Sex")));
                                model.setHeight(c.getString(c.getColumnIndex("Height")));
                                model.setWeight(c.getString(c.getColumnIndex("Weight")));
                                model.setBirth(c.getString(c.getColumnIndex("Birth")));
                                model.setCreateTime(c.getString(c.getColumnIndex("createTime")));
                                model.setIsSync(c.getInt(c.getColumnIndex("IsSync")));
                                model.setUpdateTime(c.getString(c.getColumnIndex("updateTime")));
                                list.add(model);
                                c.moveToNext();
                            }
                                c.close();
                            // If reading throws, the exception is only printed and the callback is
                            // never called, so a reply is not guaranteed.
                            if (callback != null) {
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
     * Copies the matching row into one model and returns that model; it does not go through
     * singleThreadExecutor. When several rows share the UserId, each overwrites the previous one,
     * so the last row read wins. With no match, or if the query throws, the model keeps the values
     * of a freshly created UserInfoModel.
     */
    public static UserInfoModel getUserInfoByUserId(final String UserId){
        // Declared final so the anonymous callback can fill it in. The reference never changes;
        // only its fields do.
        final UserInfoModel model=new UserInfoModel();
        DBManager.getInstance().executeReadDB(UserInfoDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                try {
                    String sql = "select * from " + UserInfo + " where UserId=?";
                    Cursor c = db.rawQuery(sql, new String[]{UserId});
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        model.setUserId(c.getString(c.getColumnIndex("UserId")));
                        model.setPicUrl(c.getString(c.getColumnIndex("HeadImage")));
                        model.setBgPicUrl(c.getString(c.getColumnIndex("BgPicUrl")));
                        model.setNickName(c.getString(c.getColumnIndex("NickName")));
                        model.setLoginName(c.getString(c.getColumnIndex("loginName")));
                        model.setSex(c.getString(c.getColumnIndex("Sex")));
                        model.setHeight(c.getString(c.getColumnIndex("Height")));
                        model.setWeight(c.getString(c.getColumnIndex("Weight")));
                        model.setBirth(c.getString(c.getColumnIndex("Birth")));
                        model.setCreateTime(c.getString(c.getColumnIndex("createTime")));
                        model.setIsSync(c.getInt(c.getColumnIndex("IsSync")));
                        model.setUpdateTime(c.getString(c.getColumnIndex("updateTime")));
                        c.moveToNext();
                    }
                    c.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        });
        return model;
    }

}
