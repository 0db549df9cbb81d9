/*
 * Keeps the culture series list in the culture database, keyed by cultureSeriesId. deleteList and
 * insertList run inside a Runnable given to DBManager.singleThreadExecutor and report completion
 * through a no-argument callback. queryData reads through executeReadDB and passes back a list
 * sorted by orderCol. insertList uses exist to choose between insert and update for each model,
 * and queryIsNew counts rows flagged new and returns the total through the static count field.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.CultureSeriesModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.CultureDbHelper;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;

import java.util.ArrayList;
import java.util.List;

public class CultureSeriesTable{ 

	public static String TABLE_NAME = "cultureSeries";
	public static void createCultureSeriesTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
		sql.append("cultureSeriesId integer primary key,");
		sql.append("name varchar,");
		sql.append("orderCol integer,");
		sql.append("summary varchar,");
		sql.append("count integer,");
		sql.append("teacherId integer,");
		sql.append("teacherName varchar,");
		sql.append("picUrl varchar,");
		sql.append("isNew varchar");

		sql.append(")");
		db.execSQL(sql.toString());
	}
	/**
	 * Shared across calls: queryIsNew writes its result here from inside the callback and returns
	 * it afterwards.
	 */
	static int count = 0;

	
	/**
	 * synchronized covers only the call that hands the Runnable to the executor; the deletes
	 * happen inside that Runnable. Each id gets its own statement in its own try, so one failing
	 * delete does not stop the rest, and an empty array goes straight to the callback.
	 */
	public static synchronized void deleteList(final int [] NeedDeleteIds,final DBManager.CallBackResult callback) {
		DBManager.singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				DBManager.getInstance().executeDB(CultureDbHelper.DB_NAME,new OneDatabaseCallback(){
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
                        for (int i = 0;i<NeedDeleteIds.length;i++){
                            try {
                                // The int id is concatenated into the SQL, so 12 gives WHERE
                                // cultureSeriesId =12, and that is why the empty bindArgs array is
                                // enough.
                                String sql = "DELETE FROM "+TABLE_NAME+" WHERE cultureSeriesId ="+NeedDeleteIds[i];
                                Object[] bindArgs = {};
                                db.execSQL(sql,bindArgs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            };
                    if(callback!=null){
                        callback.returnResult();
                    }

                    }
				});
			}
		});
	}

	public static synchronized void insertList(final List<CultureSeriesModel> list,final DBManager.CallBackResult callback) {
		DBManager.singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				DBManager.getInstance().executeDB(CultureDbHelper.DB_NAME,new OneDatabaseCallback(){
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						for(CultureSeriesModel model : list){
							try {
								ContentValues cv = new ContentValues();
								cv.put("cultureSeriesId", model.getId());
								cv.put("name",model.getTitle());
								cv.put("orderCol",model.getSort());
								cv.put("summary",model.getSummary());
								cv.put("count",model.getCount());
								cv.put("teacherId",model.getTeacherId());
								cv.put("teacherName",model.getTeacherName());
                                cv.put("picUrl",model.getPicUrl());
								cv.put("isNew",model.getIsNew());
                                // Upsert done by hand: exist runs a select on the same db for each
                                // model, then either inserts a new row or overwrites every column
                                // of the row with that id. Failures are caught per model, and the
                                // callback fires once after the whole list.
                                if (!exist(db, model.getId()+"")) {
                                    db.insert(TABLE_NAME, null, cv);
                                }else{
                                    db.update(TABLE_NAME, cv, "cultureSeriesId=?",new String[]{model.getId()+""});
                                }
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
                        if(callback!=null){
                            callback.returnResult();
                        }
					}
				});
			}
		});
	}
	
	/**
	 * moveToFirst on an empty result leaves the cursor after the last row, so isAfterLast being
	 * false means at least one row has this id.
	 */
	public static synchronized boolean exist(SQLiteDatabase db,String cultureSeriesId) {
		boolean is = false;
		Cursor c = db.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE cultureSeriesId=?",new String[]{cultureSeriesId});
		c.moveToFirst();
		if(!c.isAfterLast()){
			is = true;
			c.moveToNext();
		}
		c.close();
		return is;
	}


	public static synchronized void queryData(final DBManager.CallBackResultList<CultureSeriesModel> callback) {
		DBManager.getInstance().executeReadDB(CultureDbHelper.DB_NAME,new OneDatabaseCallback() {
			@Override
			public void OnOneDatabaseBack(SQLiteDatabase db) {
				List<CultureSeriesModel> list = new ArrayList<CultureSeriesModel>();
				try {
					// No sort direction is given, so rows come in ascending orderCol; an exception
					// skips the callback entirely.
					String sql = "select * from "+ TABLE_NAME+ " order by orderCol";
					Cursor c = db.rawQuery(sql, null);
					while (c.moveToNext()) {
						CultureSeriesModel model = new CultureSeriesModel();
						model.setId(c.getInt(c.getColumnIndex("cultureSeriesId")));
						model.setCount(c.getInt(c.getColumnIndex("count")));
						model.setTitle(c.getString(c.getColumnIndex("name")));
						model.setPicUrl(c.getString(c.getColumnIndex("picUrl")));
						model.setSort(c.getInt(c.getColumnIndex("orderCol")));
						model.setSummary(c.getString(c.getColumnIndex("summary")));
						model.setTeacherId(c.getInt(c.getColumnIndex("teacherId")));
						model.setTeacherName(c.getString(c.getColumnIndex("teacherName")));
						model.setIsNew(c.getString(c.getColumnIndex("isNew")));
						list.add(model);
					};
					c.close();
                    if(callback!=null){
                        callback.returnResultList(list);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});
	}

	public static synchronized int queryIsNew() {
        DBManager.getInstance().executeDB(CultureDbHelper.DB_NAME,new OneDatabaseCallback(){
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                // Only rows whose isNew equals the text 'true' are counted, and count(*) yields
                // exactly one row, so the loop assigns count once.
                String sql = "select count(*) from "+TABLE_NAME+" where isNew = 'true'";
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()){
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        });
        // Returns whatever count holds once executeDB returns: the new total if the callback has
        // already run, otherwise the value left by an earlier call, which is 0 at first.
        return count;
    }
}
