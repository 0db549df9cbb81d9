/*
 * Stores picture records for practices in a SQLite table, with static helpers to create the table,
 * add or update rows, delete rows and read them back. Writes and list reads are queued on
 * DBManager.singleThreadExecutor and report back through DBManager callbacks. queryPracticeBigPic,
 * clearTab and deleteTab run on the caller's thread instead. Every access goes through
 * DBManager.getInstance() with PracticeDbHelper.DB_NAME, and insertList calls exist to choose
 * between insert and update.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.PracticePicDataEntity;
import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;

import java.util.ArrayList;
import java.util.List;

public class PracticePicsTable {
	public static final String TABLE_NAME = DBConfig.PRACTICE_PICS_TABLE_NAME;

	/**
	 * The autoincrement id is only a row key, and lookups use PracticePicId and PracticeId.
	 * Neither column has a unique constraint, so keeping one row per PracticePicId depends on
	 * insertList checking exist first. Because of IF NOT EXISTS, calling this again on an existing
	 * table does nothing.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
		sql.append("id INTEGER PRIMARY KEY autoincrement,");
		sql.append("PracticePicId\tINTEGER,");
		sql.append("PracticeId\tINTEGER,");
		sql.append("Size\tINTEGER,");
		sql.append("Url\tTEXT");
		sql.append(")");
		db.execSQL(sql.toString());
	}

	/**
	 * 删除一组数据
	 */
	public static synchronized void deleteList(final int[] NeedDeleteIds, final DBManager.CallBackResult callback) {
		// The class lock covers only handing the task to the executor. Each id is deleted later by
		// its own statement inside its own try, so a failing id does not stop the rest.
		DBManager.singleThreadExecutor.execute(new Runnable() {
			public void run() {
				DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						for (int i = 0; i < NeedDeleteIds.length; i++) {
							try {
								db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE PracticePicId = " + NeedDeleteIds[i]);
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
		});;
	}


	/**
	 * 插入或更新一组数据
	 */
	public static synchronized void insertList(final List<PracticePicDataEntity> list, final DBManager.CallBackResult callback) {
		// Each entity maps to a row keyed by getId() as PracticePicId. For example, if an entity
		// with id 42 is already stored, its Url, Size and PracticeId are rewritten; otherwise a
		// new row is added. An exception on one entity is printed and the loop goes on. The
		// callback runs once after the whole list, whether or not every row was written.
		DBManager.singleThreadExecutor.execute(new Runnable() {
			public void run() {
				DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						for (PracticePicDataEntity entity : list) {
							try {
								ContentValues cv = new ContentValues();
								cv.put("Url", entity.getUrl());
								cv.put("Size", entity.getSize());
								cv.put("PracticePicId", entity.getId());
								cv.put("PracticeId", entity.getPracticeId());
								if (!exist(db, "" + entity.getId())) {
									db.insert(TABLE_NAME, null, cv);
								} else {
									db.update(TABLE_NAME, cv, "PracticePicId=?", new String[]{"" + entity.getId()});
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
	 * Returns true when at least one row has this PracticePicId. For an empty result the cursor is
	 * already past the end after moveToFirst, so the loop body runs at most once.
	 */
	public static boolean exist(SQLiteDatabase db, String PracticePicId) {
		boolean is = false;
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE PracticePicId=?", new String[]{PracticePicId});
		c.moveToFirst();
		while (!c.isAfterLast()) {
			is = true;
			break;
		}
		c.close();
		return is;
	}

	/**
	 * Returns the Url of the first row for this practice whose Size is 6, or null when no row
	 * matches or the query throws.
	 */
	public static String queryPracticeBigPic(int PracticeId) {
		// The one-element array lets the anonymous callback pass its value back, because it cannot
		// assign a local of this method.
		final String[] result = new String[1];
		// Runs on the calling thread rather than the executor, so the result is returned only
		// after this read is done.
		DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
			@Override
			public void OnOneDatabaseBack(SQLiteDatabase db) {
				Cursor c = null;
				try {

					String sql = "SELECT * FROM " + TABLE_NAME
							+ " WHERE PracticeId=? ";
					c = db.rawQuery(sql, new String[]{"" + PracticeId});
					c.moveToFirst();
					while (!c.isAfterLast()) {
						int size = c.getInt(c.getColumnIndex("Size"));
						// Size 为 6 的即大图
						if (size == 6) {
							 result[0] = c.getString(c.getColumnIndex("Url"));
							break;
						}
						c.moveToNext();
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null)
						c.close();
				}
			}
		});
		return result[0];
	}
	/*
	 * 按练习 id 查询
	 */
	public static void queryList(final List<Integer> ids, final DBManager.CallBackResultList<PracticePicDataEntity> callback) {
		// Runs one query per entry of ids and appends rows in that order, so an id listed twice
		// yields its pictures twice. An empty ids list reaches the callback as an empty list. If
		// any query throws, the callback is not called.
		DBManager.singleThreadExecutor.execute(new Runnable() {
			public void run() {
				DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						List<PracticePicDataEntity> list = new ArrayList<PracticePicDataEntity>();
						Cursor c = null;
						try {

							String sql = "SELECT * FROM " + TABLE_NAME
									+ " WHERE PracticeId=? ";
							for (Integer PracticeId : ids) {
								c = db.rawQuery(sql, new String[]{"" + PracticeId});
								c.moveToFirst();
								while (!c.isAfterLast()) {
									PracticePicDataEntity entity = new PracticePicDataEntity();
									entity.setPracticeId(c.getInt(c.getColumnIndex("PracticeId")));
									entity.setId(c.getInt(c.getColumnIndex("PracticePicId")));
									entity.setSize(c.getInt(c.getColumnIndex("Size")));
									entity.setUrl(c.getString(c.getColumnIndex("Url")));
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
	 * Removes every row but keeps the table.
	 */
	public static void clearTab() {
		DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
			@Override
			public void OnOneDatabaseBack(SQLiteDatabase db) {
				try {
					db.execSQL("DELETE FROM " + TABLE_NAME);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Drops the table, so createTable must run again before the other methods can find it.
	 */
	public static void deleteTab() {
		DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
			@Override
			public void OnOneDatabaseBack(SQLiteDatabase db) {
				try {
					db.execSQL("drop table " + TABLE_NAME);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
