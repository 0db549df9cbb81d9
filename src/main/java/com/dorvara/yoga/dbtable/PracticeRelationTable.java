/*
 * Maintains a many-to-many link between practices and practice types as rows of (PracticeTypeId,
 * PracticeId), so callers can look up either side from the other. Writes and lookups are queued on
 * DBManager.singleThreadExecutor and answer through DBManager callbacks. insertList expands each
 * practice's comma-separated type ids into one row per pair and checks exist first, so it does not
 * store the same pair twice. The delete methods take comma-separated id strings and remove every
 * link on the matching side.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.PracticeDataEntity;
import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;

import java.util.ArrayList;
import java.util.List;

public class PracticeRelationTable {
	public static final String TABLE_NAME = DBConfig.PRACTICE_RELATION_TABLE_NAME;
	private static PracticeDbHelper dbHelper;

	/**
	 * Neither column is unique in the schema; duplicate pairs are kept out only by insertList's
	 * exist check.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
		sql.append("id INTEGER PRIMARY KEY autoincrement,");
		sql.append("PracticeTypeId\tINTEGER,");
		sql.append("PracticeId\tINTEGER");
		sql.append(")");
		db.execSQL(sql.toString());
	}

	/**
	 * 按练习 id 删除关联（id 以逗号分隔）
	 */

	public static synchronized void deletePracticeId(Context context, final String PracticeIds, final DBManager.CallBackResult callback) {
		// PracticeIds is split on commas and each piece is deleted by its own statement, so "7,9"
		// drops every link of practices 7 and 9. A failing delete is printed and the rest
		// continue, and the callback runs once at the end.
		DBManager.singleThreadExecutor.execute(new Runnable() {
			public void run() {
				DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						String[] split = PracticeIds.split(",");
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

		});
	}

	/**
	 * Works like deletePracticeId but matches PracticeTypeId, which removes one type from every
	 * practice it was linked to.
	 */
	public static synchronized void deletePracticeTypeId(Context context, final String PracticeTypeIds, final DBManager.CallBackResult callback) {
		DBManager.singleThreadExecutor.execute(new Runnable() {
			public void run() {
				DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						String[] split = PracticeTypeIds.split(",");
						for (int i = 0; i < split.length; i++) {
							try {
								db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE PracticeTypeId = ?", new Object[]{split[i]});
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
	 * 插入或更新一组数据
	 */
	public static synchronized void insertList(final List<PracticeDataEntity> list, final DBManager.CallBackResult callback) {
		// Each entity is handled inside its own try, so an error in one entity skips its remaining
		// type ids but not the entities after it. The callback runs once after the whole list.
		DBManager.singleThreadExecutor.execute(new Runnable() {
			public void run() {
				DBManager.getInstance().executeDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						for (PracticeDataEntity entity : list) {
							try {
								// An entity with id 7 and typeIds "1,4" yields the pairs (7, 1)
								// and (7, 4). A null typeIds throws here and skips only that
								// entity.
								String[] split = entity.getTypeIds().split(",");
								for (int i = 0; i < split.length; i++) {
									ContentValues cv = new ContentValues();
									cv.put("PracticeId", entity.getId());
									cv.put("PracticeTypeId", split[i]);
									// The pair is checked once per type id, so a pair that is
									// already present is updated in place instead of inserted
									// again.
									if (!exist(db, "" + entity.getId(), split[i])) {
										db.insert(TABLE_NAME, null, cv);
									} else {
										db.update(TABLE_NAME, cv, "PracticeId=?AND PracticeTypeId=?", new String[]{"" + entity.getId(), split[i]});
									}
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
	 * Returns true when a row links this exact practice and type. The loop body runs at most once,
	 * because the cursor of an empty result is already past the end.
	 */
	public static boolean exist(SQLiteDatabase db, String PracticeId, String PracticeTypeId) {
		boolean is = false;
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE PracticeId=? AND PracticeTypeId=?", new String[]{PracticeId, PracticeTypeId});
		c.moveToFirst();
		while (!c.isAfterLast()) {
			is = true;
			break;
		}
		c.close();
		return is;
	}

	/*
	 * 查询练习所属的类型 id
	 */
	public static void queryPracticeTypeId(Context context, final String PracticeId, final DBManager.CallBackResultList<Integer> callback) {
		// Collects the type ids linked to one practice in cursor order; an unknown practice gives
		// an empty list. If the query throws, the callback is not called.
		DBManager.singleThreadExecutor.execute(new Runnable() {
			public void run() {
				DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						List<Integer> list = new ArrayList<Integer>();
						Cursor c = null;
						try {

							String sql = "SELECT * FROM " + TABLE_NAME
									+ " WHERE PracticeId=? ";
							c = db.rawQuery(sql, new String[]{"" + PracticeId});
							c.moveToFirst();
							while (!c.isAfterLast()) {
								list.add(c.getInt(c.getColumnIndex("PracticeTypeId")));
								c.moveToNext();
							}
							c.close();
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
	 * Does the reverse lookup, collecting the practice ids linked to one type. It handles an empty
	 * result and errors the same way as queryPracticeTypeId.
	 */
	public static void queryPracticeId(Context context, final String PracticeTypeId, final DBManager.CallBackResultList<Integer> callback) {
		DBManager.singleThreadExecutor.execute(new Runnable() {
			public void run() {
				DBManager.getInstance().executeReadDB(PracticeDbHelper.DB_NAME, new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						List<Integer> list = new ArrayList<Integer>();
						Cursor c = null;
						try {
							String sql = "SELECT * FROM " + TABLE_NAME
									+ " WHERE PracticeTypeId=? ";
							c = db.rawQuery(sql, new String[]{"" + PracticeTypeId});
							c.moveToFirst();
							while (!c.isAfterLast()) {
								list.add(c.getInt(c.getColumnIndex("PracticeId")));
								c.moveToNext();
							}
							c.close();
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
}
