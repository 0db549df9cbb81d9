/*
 * Caches daily articles in the dailyarticles table, which lives in culture.db next to the culture
 * table. createCultureTable creates the schema. insertList and deleteList queue writes on
 * DBManager.singleThreadExecutor that run through executeDB, and queryYogaDripList queues a read
 * through executeReadDB. insertList calls exist to choose between insert and update for each Id,
 * and reads come back ordered by the stored createTime text.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.ArticleModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DailyArticlesTable {

    /**
     * Name of the article table, concatenated into every SQL string here.
     */
    public static String TABLE_NAME = "dailyarticles";

    /**
     * Creates the article table; IF NOT EXISTS leaves an existing table and its columns untouched.
     */
    public static void createCultureTable(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
        sql.append("Id integer primary key,");
        sql.append("name varchar,");
        sql.append("summary varchar,");
        sql.append("coverPicUrl varchar,");
        sql.append("sharePicUrl varchar,");
        sql.append("url varchar,");
        // createTime is text, so the descending sort in queryYogaDripList is a string comparison
        // and matches chronological order only when all dates share one fixed-width format.
        sql.append("createTime varchar,");
        sql.append("tag varchar");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Deletes by Id inside a task queued on the executor; the synchronized lock guards only the
     * queuing.
     */
    public synchronized static void deleteList(final int[] NeedDeleteIds, final DBManager.CallBackResult callback) {
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB("culture.db", new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        for (int i = 0; i<NeedDeleteIds.length; i++) {
                            try {
                                String sql = "DELETE FROM " + TABLE_NAME + " WHERE Id = " + NeedDeleteIds[i];
                                Object[] bindArgs = new Object[0];
                                db.execSQL(sql, bindArgs);
                                // The callback runs inside the loop, once for each delete that did
                                // not throw: three ids trigger it three times, and an empty array
                                // never triggers it.
                                if(callback!=null){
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
     * 插入或更新每日文章数据
     * @param list
     */
    public synchronized static void insertList(final List<ArticleModel> list, final DBManager.CallBackResult callback) {
        // Same insert-or-update flow as the culture table, keyed on Id; the callback fires once
        // after all models were attempted, including when the list is empty.
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeDB("culture.db", new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        for(ArticleModel model:list){
                            try{
                                ContentValues cv = new ContentValues();
                                cv.put("Id", model.getId());
                                cv.put("name", model.getTitle());
                                cv.put("summary", model.getSummary());
                                cv.put("coverPicUrl", model.getPicUrl());
                                cv.put("sharePicUrl", model.getSharePicUrl());
                                cv.put("url", model.getArticleUrl());
                                // getDate is stored unchanged as createTime, so its format decides
                                // the sort order in queryYogaDripList.
                                cv.put("createTime", model.getDate());
                                cv.put("tag", model.getTags());
                                // exist runs on the same db handle inside this callback, so the
                                // check and the following write see the same database.
                                if(!exist(db, model.getId()+"")){
                                    db.insert(TABLE_NAME, null, cv);
                                }else{
                                    db.update(TABLE_NAME, cv, "Id=?", new String[]{model.getId()+""});
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if(callback!=null){
                            callback.returnResult();
                        }
                    }
                });
            }
        });
    }


    /**
     * Returns true when at least one row has this Id; on an empty result the cursor is already
     * past the last row right after moveToFirst.
     */
    public static boolean exist(SQLiteDatabase db, String Id) {
        boolean is = false;
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE Id=?", new String[]{Id});
        c.moveToFirst();
        if (!c.isAfterLast()) {
            is = true;
            c.moveToNext();
        }
        c.close();
        return is;
    }

    /**
     * Queued on the executor like the writes. An empty articleid returns every article, and any
     * other value returns only the row with that Id; both cases sort newest createTime first.
     */
    public synchronized static void queryYogaDripList(final String articleid,final DBManager.CallBackResultList<ArticleModel> callback){
        DBManager.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().executeReadDB("culture.db", new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        List<ArticleModel> list = new ArrayList<ArticleModel>();
                        Cursor c = null;
                        try {
                            String sql = "SELECT * FROM " + TABLE_NAME;
                            // Example: articleid "" gives SELECT * FROM dailyarticles order by
                            // createTime desc with no bind arguments; articleid "17" binds 17 to
                            // the Id placeholder.
                            if (StringUtils.isEmpty(articleid)){
                                sql = sql + " order by createTime desc";
                                c = db.rawQuery(sql,null);
                            } else{
                                sql = sql + " where Id = ? order by createTime desc";
                                c = db.rawQuery(sql,new String[]{articleid});
                            }
                            // On an empty result moveToFirst leaves the cursor past the last row,
                            // so the loop body never runs and the callback receives an empty list.
                            c.moveToFirst();
                            while (!c.isAfterLast()) {
                                ArticleModel articleModel = new ArticleModel();
                                articleModel.setId(c.getInt(c.getColumnIndex("Id")));
                                articleModel.setArticleUrl(c.getString(c.getColumnIndex("url")));
                                articleModel.setTitle(c.getString(c.getColumnIndex("name")));
                                articleModel.setSummary(c.getString(c.getColumnIndex("summary")));
                                articleModel.setPicUrl(c.getString(c.getColumnIndex("coverPicUrl")));
                                articleModel.setSharePicUrl(c.getString(c.getColumnIndex("sharePicUrl")));
                                articleModel.setDate(c.getString(c.getColumnIndex("createTime")));
                                articleModel.setTags(c.getString(c.getColumnIndex("tag")));
                                list.add(articleModel);
                                c.moveToNext();
                            }
                            if(callback!=null){
                                callback.returnResultList(list);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if(c!=null){
                                c.close();
                            }
                        }
                    }
                });
            }
        });
    }
}
