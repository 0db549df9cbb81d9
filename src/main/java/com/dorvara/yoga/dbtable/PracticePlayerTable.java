/*
 * Keeps one JSON text per practice id in a SQLite table and turns it back into PlayerDataEntity
 * objects with fastjson. Writes and queries are queued on DBManager.singleThreadExecutor and
 * deliver results through DBManager callbacks, while clearTab and deleteTab run on the caller's
 * thread. insert calls exist to choose between insert and update, which keeps one row per
 * PracticeId as long as rows are written only through it.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;
import com.dorvara.yoga.bean.PlayerDataEntity;
import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;

import java.util.ArrayList;
import java.util.List;

public class PracticePlayerTable {
	public static final String TABLE_NAME = DBConfig.PRACTICE_PLAYER_TABLE_NAME;

	public static void createTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
		sql.append("id INTEGER PRIMARY KEY autoincrement,");
		sql.append("PracticeId\tINTEGER,");
		sql.append("Json\tTEXT");
		sql.append(")");
		db.execSQL(sql.toString());
	}

	/**
	 * 删除一组数据（id 以逗号分隔）
	 */
	public static synchronized void deleteList(final String NeedDeleteIds, final DBManager.CallBackResult callback) {
		// NeedDeleteIds is split on commas and each piece is bound as a parameter, so "3,5"
		// deletes the rows for practices 3 and 5. A null string throws before the loop, and then
		// the callback is never reached. Otherwise the callback runs once after all pieces, even
		// if some deletes failed.
		DBManager.singleThreadExecutor.execute(new Runnable() {
			public void run() {
				DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						String[] split = NeedDeleteIds.split(",");
						for (int i = 0; i < split.length; i++) {
							try {
								db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE PracticeId = ?", new Object[]{split[i]});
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
		});;

	}

	/**
	 * 插入或更新一条数据
	 */
	public static synchronized void insert(final int PracticeId, final String json, final DBManager.CallBackResult callback) {
		// Stores json under PracticeId, replacing the Json of an existing row instead of adding a
		// second row. The callback runs even when the write threw, so it signals completion, not
		// success.
		DBManager.singleThreadExecutor.execute(new Runnable() {
			public void run() {
				DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						try {
							ContentValues cv = new ContentValues();
							cv.put("PracticeId", PracticeId);
							cv.put("Json", json);
							if (!exist(db, "" + PracticeId)) {
								db.insert(TABLE_NAME, null, cv);
							} else {
								db.update(TABLE_NAME, cv, "PracticeId=?", new String[]{"" + PracticeId});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (callback != null) {
							callback.returnResult();
						}
					}
				});
			}

		});;

	}

	/**
	 * Returns true when any row has this PracticeId. An empty cursor is already past the end after
	 * moveToFirst, so the loop body runs at most once.
	 */
	public static boolean exist(SQLiteDatabase db, String PracticeId) {
		boolean is = false;
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=?", new String[]{PracticeId});
		c.moveToFirst();
		while (!c.isAfterLast()) {
			is = true;
			break;
		}
		c.close();
		return is;
	}

	/*
	 * 按练习 id 查询
	 */
	public static void queryList(final List<Integer> ids, final DBManager.CallBackResultList<PlayerDataEntity> callback) {
		// Issues one query per id in list order and parses every stored Json into a
		// PlayerDataEntity; ids with no row add nothing. A query or parse error skips the callback
		// entirely.
		DBManager.singleThreadExecutor.execute(new Runnable() {
			public void run() {
				DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						List<PlayerDataEntity> list = new ArrayList<PlayerDataEntity>();
						Cursor c = null;
						try {

							String sql = "SELECT * FROM " + TABLE_NAME
									+ " WHERE PracticeId=? ";
							for (Integer PracticeId : ids) {
								c = db.rawQuery(sql, new String[]{"" + PracticeId});
								c.moveToFirst();
								while (!c.isAfterLast()) {
									String string = c.getString(c.getColumnIndex("Json"));
									PlayerDataEntity parseObject = JSONObject.parseObject(string, PlayerDataEntity.class);
									list.add(parseObject);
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
	 * Delivers the entity for one practice, or null to the callback when no row exists. The
	 * callback is skipped if the query or parse throws.
	 */
	public static void query(final int PracticeId, final DBManager.CallBackOneResult<PlayerDataEntity> callback) {
		DBManager.singleThreadExecutor.execute(new Runnable() {
			public void run() {
				DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
					// This is a field of the anonymous callback so that the loop can assign it. If
					// several rows match, the last one parsed is the one delivered.
					PlayerDataEntity parseObject = null;
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						Cursor c = null;
						try {
							
							String sql = "SELECT * FROM " + TABLE_NAME
									+ " WHERE PracticeId=? ";
								c = db.rawQuery(sql, new String[]{"" + PracticeId});
								c.moveToFirst();
								while (!c.isAfterLast()) {
									String string = c.getString(c.getColumnIndex("Json"));
									parseObject = JSONObject.parseObject(string, PlayerDataEntity.class);
									c.moveToNext();
								}
							c.close();
							if (callback != null) {
								callback.returnResult(parseObject);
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
	 * Empties the table without dropping it.
	 */
	public static void clearTab(Context context) {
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
	 * Drops the table, so createTable must run again before any other method here can use it.
	 */
	public static void deleteTab(Context context) {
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
