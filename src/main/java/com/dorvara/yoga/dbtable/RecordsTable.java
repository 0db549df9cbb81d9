/*
 * Stores and queries yoga practice records in the t_records SQLite table, using a locally
 * generated UUID as the key for every write. Most methods pass an OneDatabaseCallback to
 * DBManager.executeDB or executeReadDB with RecordDbHelper.DB_NAME and run their SQL inside that
 * callback. Some first queue that work on DBManager.singleThreadExecutor and hand their results to
 * a callback later. Inserts are upserts: exist checks for the UUID, then the row is inserted or
 * updated. Reads turn cursor rows into RecordEntity objects through returnRecordEntity, and the
 * synchronous counters carry their result out of the callback in static fields before returning
 * it.
 */
package com.dorvara.yoga.dbtable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.RecordDbHelper;
import com.dorvara.yoga.utils.DateUtils;
import com.dorvara.yoga.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state, but the static fields further down (totaleTime, totalTime, totalDay,
 * totalCourse, CourseCount) carry query results out of callbacks and are shared by all callers.
 */
public class RecordsTable {
	public static final String TABLE_NAME = "t_records";

	/**
	 * 初始化表
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS t_records(");
		// RecordId is assigned by SQLite and is only read back into the entity; lookups and
		// updates in this class match on UUID instead.
		sql.append("RecordId INTEGER PRIMARY KEY autoincrement,");
		sql.append("UserId TEXT,");
		sql.append("PracticeId INTEGER,");
		sql.append("BeginTime TEXT,"); //开始时间
		sql.append("EndTime TEXT,");//结束时间
		sql.append("Year INTEGER,");//开始时间 年
		sql.append("Month INTEGER,");//开始时间 月
		// Year, Month and Day form the day key for grouping in getRecordsDayTimeMaxFromDB and
		// totalDay; insertMore derives them from BeginTime, while insert copies them from the
		// entity.
		sql.append("Day INTEGER,");
		sql.append("DurationMin DOUBLE,"); //时长
		sql.append("Duration DOUBLE,"); //时长 秒
		sql.append("Calorie DOUBLE,"); //卡路里
		sql.append("PicUrl TEXT,"); //云端照片地址
		sql.append("photoLocalUrl TEXT,"); // 本地照片地址
		sql.append("Remarks TEXT,"); //备注
		sql.append("Honours TEXT,");
		sql.append("photoUpload INTEGER,"); //图片上传状态
		sql.append("Type INTEGER,"); //记录类型
		// UUID is the column every upsert and update matches on; the schema declares no unique
		// constraint, so one row per UUID depends on the exist check made before each insert.
		sql.append("UUID TEXT,"); //本地UUID
		// Only insert writes SessionId; insertMore leaves it out of its values, so its updates
		// keep the stored value and its new rows get NULL.
		sql.append("SessionId TEXT");
		sql.append(")");
		// CREATE TABLE IF NOT EXISTS makes a repeat call do nothing when the table already exists.
		db.execSQL(sql.toString());
	}

	/**
	 * 批量插入瑜伽课程数据
	 */
	public static synchronized void insertMore(final List<RecordEntity> lists, final String UserId,  final DBManager.CallBackResult callback) {

		// The work is queued on DBManager's single-thread executor, so this method returns at once
		// and the synchronized lock covers only the queuing; the callback fires later on the
		// executor thread, after the whole list is processed.
		DBManager.singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME,
						new OneDatabaseCallback() {
							@Override
							public void OnOneDatabaseBack(SQLiteDatabase db) {

								// Each entity is upserted on its own, and the try sits inside the
								// loop, so an exception on one entity is printed and the loop goes
								// on with the next.
								for(RecordEntity data :lists) {
									try {
										ContentValues cv = new ContentValues();
										cv.put("UserId",UserId);
										cv.put("PracticeId", data.getPracticeId());
										cv.put("BeginTime", data.getBeginTime());
										cv.put("EndTime", data.getEndTime());
										// Here Year, Month and Day are split out of BeginTime by
										// DateUtils and do not come from the entity's own fields.
										cv.put("Year", DateUtils.getYear(data.getBeginTime()));
										cv.put("Month", DateUtils.getMonth(data.getBeginTime()));
										cv.put("Day", DateUtils.getDay(data.getBeginTime()));
										cv.put("Duration", data.getDuration());
										// DurationMin is derived from the seconds value here (convertToMinute takes ms). The
										// single insert takes it from the entity as given.
										cv.put("DurationMin", DateUtils.convertToMinute(data.getDuration() * 1000));
										cv.put("Calorie", data.getCalorie());
										// Type and photoUpload are set to 0 for every row in this
										// batch, whatever the entity holds; photoLocalUrl and
										// SessionId are not written.
										cv.put("Type",0);
										cv.put("photoUpload",0);
										cv.put("Remarks", data.getMark());
										cv.put("Honours", data.getHonours());
										cv.put("PicUrl",data.getPicUrl());
										cv.put("UUID", data.getUUID());
										// 本地没有这条数据则添加，否则更新本地数据
										if(!exist(db,""+data.getUUID())){
											db.insert(TABLE_NAME, null, cv);
										}else{
											db.update(TABLE_NAME, cv, "UUID=?", new String[]{""+data.getUUID()});
										}
									}catch (Exception e){
										e.printStackTrace();
									}
								}
								// Runs once after the loop, even when some rows threw, and reports
								// no count or error.
								if (callback != null) {
									callback.returnResult();
								}
							}
						});
			}
		});


	}

	/**
	 * 单条插入瑜伽课程数据（含sessionID）
	 */
	public static synchronized void insert(final RecordEntity data,final DBManager.CallBackOneResult<String> callback) {
		// Handed straight to executeDB, without the single-thread executor that insertMore uses.
		DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						try {
							ContentValues cv = new ContentValues();
							// Every column, including Year, Month, Day and DurationMin, is copied
							// as the entity holds it; nothing is derived here.
							cv.put("UserId",data.getUserId());
							cv.put("PracticeId", data.getPracticeId());
							cv.put("BeginTime", data.getBeginTime());
							cv.put("EndTime", data.getEndTime());
							cv.put("Year", data.getYear());
							cv.put("Month", data.getMonth());
							cv.put("Day", data.getDay());
							cv.put("DurationMin", data.getDurationMin());
							cv.put("Duration", data.getDuration());
							cv.put("Calorie", data.getCalorie());
							cv.put("PicUrl", data.getPicUrl());
							cv.put("photoLocalUrl",data.getPhotoLocalUrl());
							cv.put("Remarks", data.getMark());
							cv.put("Honours", data.getHonours());
							cv.put("photoUpload", data.getPhotoUpload());
							cv.put("Type", data.getType());
							cv.put("UUID", data.getUUID());
							cv.put("SessionId", data.getSessionId());
							// 本地没有这条数据则添加，否则更新本地数据
							if(!exist(db,""+data.getUUID())){
								db.insert(TABLE_NAME, null, cv);
							}else{
								db.update(TABLE_NAME, cv, "UUID=?", new String[]{""+data.getUUID()});
							}
							// The callback is inside the try, so it receives the UUID only when
							// both the existence check and the write finish without an exception.
							if (callback != null) {
								callback.returnResult( data.getUUID());
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 更新记录备注
	 */
	public static synchronized void updataRemark(final String Remarks, final int Type, final String UUID, final DBManager.CallBackOneResult<String> callback) {
		// Only Remarks and Type change, and other columns keep their values; if no row has this
		// UUID, nothing is updated and the callback still receives the UUID.
		DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						try {
							ContentValues cv = new ContentValues();
							cv.put("Remarks", Remarks);
							cv.put("Type",Type);
							db.update(TABLE_NAME, cv, "UUID=?", new String[]{"" + UUID});

							if (callback != null) {
								callback.returnResult(UUID);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 更新本地图片地址   记录已上传图片
	 */
	public static synchronized void updataPhotoLocalUrl(final String photoLocalUrl, final int photoUpload, final String UUID, final DBManager.CallBackOneResult<String> callback) {
		// photoLocalUrl and photoUpload are written together to the row with this UUID; as in
		// updataRemark, a missing row is not reported.
		DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						try {
							ContentValues cv = new ContentValues();
							cv.put("photoLocalUrl", photoLocalUrl);
							cv.put("photoUpload", photoUpload);
							db.update(TABLE_NAME, cv, "UUID=?", new String[]{"" + UUID});

							if (callback != null) {
								callback.returnResult(UUID);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
	}


	/**
	 * 更新记录类型
	 */
	public static synchronized void updataType(final String UUID, final int type, final DBManager.CallBackResult callback) {
		// Sets Type on every row whose UUID matches; the callback signals completion, not how many
		// rows changed.
		DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db){
						try {
							ContentValues cv = new ContentValues();
							cv.put("Type", type);
							db.update(TABLE_NAME, cv, "UUID=?", new String[]{"" + UUID});
							if (callback != null) {
								callback.returnResult();
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Runs one UPDATE per entity in list order; an exception ends the loop early and skips the
	 * callback.
	 */
	public static synchronized void updataListType(final List<RecordEntity> lists, final int type, final DBManager.CallBackResult callback) {
		DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db){
						try {
							for(RecordEntity entity : lists) {
								ContentValues cv = new ContentValues();
								cv.put("Type", type);
								db.update(TABLE_NAME, cv, "UUID=?", new String[]{"" + entity.getUUID()});
							}
							if (callback != null) {
								callback.returnResult();
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
	}

	/**
	* 批量更新本地瑜伽记录内得PicUrl
	*/
	public static synchronized void updataPic(final List<RecordEntity> lists, final int photoUpload, final DBManager.CallBackResultList<String> callback) {
		DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						try {
							List<String> uuids = new ArrayList<>();

							for (RecordEntity item : lists) {
								ContentValues cv = new ContentValues();
								cv.put("PicUrl", item.getPicUrl());
								// SQLite matches column names without regard to case, so
								// "PhotoUpload" writes the photoUpload column.
								cv.put("PhotoUpload",photoUpload);
								db.update(TABLE_NAME, cv, "UUID=?", new String[]{"" + item.getUUID()});
								// UUIDs are collected in list order, so the list passed to the
								// callback lines up index for index with the input list.
								uuids.add(item.getUUID());
							}
							if (callback != null) {
								callback.returnResultList(uuids);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * UUID（本地生成）判断 若未空，则表示本地没有这条数据
	 */
	public static boolean exist(SQLiteDatabase db,String UUID) {
		// Callers pass in the db their own callback received, so the check runs on the same
		// database handle as the write that follows it.
		boolean is = false;
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME
				+ " WHERE UUID=?", new String[]{UUID});
		c.moveToFirst();
		// The result is true once the cursor has a first row, meaning at least one row has this
		// UUID; moving on to the next row does not change it.
		if (!c.isAfterLast()) {
			is = true;
			c.moveToNext();
		}
		c.close();
		return is;
	}


	/**
	 * 查询记录（分页查询）
	 *
	 * @param UserId  用户ID
	 * @param pager  页码
	 * @param callback 回调函数
	 */
	public static void getRecordsFromDB(final String UserId, final int pager, final int pagerCount,  final DBManager.CallBackResultList<RecordEntity> callback) {
		DBManager.singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				DBManager.getInstance().executeReadDB(RecordDbHelper.DB_NAME,
						new OneDatabaseCallback() {
							@Override
							public void OnOneDatabaseBack(SQLiteDatabase db) {

								Cursor c = null;
								List<RecordEntity> list = new ArrayList<>();
								try {
									// Pages are zero-based: LIMIT takes offset,count with offset
									// pager*pagerCount. For pager 2 and pagerCount 20 the bound
									// values are "40" and "20", which gives the 41st to 60th
									// records, newest BeginTime first. BeginTime is TEXT, so the
									// ordering is text ordering.
									String sql = "SELECT * FROM "+TABLE_NAME +" WHERE "+"UserId=? order by BeginTime desc limit ?,?";
									c = db.rawQuery(sql, new String[]{UserId, "" + pager*pagerCount, ""+ pagerCount});

									while (c.moveToNext()) {
										RecordEntity recordEntity = returnRecordEntity(c);
										list.add(recordEntity);
									}

									if (callback != null) {

										// Receives an empty list when the page holds no rows; on
										// an exception the callback is not called at all.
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
	 * Shared result slot for getRecordsTimeSumMonthFromDB, written inside its callback and read
	 * back as its return value.
	 */
	public static double totaleTime;
	/**
	 * The return value is read from totaleTime after executeReadDB returns, so it is this query's
	 * sum only if the callback has run by then; the field is not reset first.
	 */
	public static double getRecordsTimeSumMonthFromDB(final String UserId, final int year, final int month) {

		DBManager.getInstance().executeReadDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {

						try {
							// Year and Month are bound as strings, and SQLite applies the INTEGER
							// column affinity to them when comparing, so "2" matches a stored 2.
							String sql = "select sum(DurationMin) as num from t_records where UserId=? and Year=? and Month=?";
							Cursor c = db.rawQuery(sql, new String[]{UserId, "" + year, "" + month});
							while (c.moveToNext()) {
								totaleTime = c.getDouble(0);
							}
							c.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		return totaleTime;
	}

	/**
	 * 获取单日瑜伽最大总时长
	 */
	public static void getRecordsDayTimeMaxFromDB(final String UserId,  final DBManager.CallBackOneResult<Double> callback) {
		DBManager.getInstance().executeReadDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						double result = 0;
						try {
							// The inner query sums DurationMin for each calendar day (Year, Month,
							// Day), and the outer query takes the largest sum. Example: sessions
							// of 30 and 20 minutes on one day and 40 on another give 50.
							String sql = "select max(num) from (select sum(DurationMin) as num from t_records where UserId=? group by Year,Month,Day) t";
							Cursor c = db.rawQuery(sql, new String[]{UserId});
							while (c.moveToNext()) {
								result = c.getDouble(0);
							}
							c.close();
							if(callback != null){
								callback.returnResult(result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public static void totalMinutes(final String UserId, final String BeginTime, final String EndTime, final DBManager.CallBackOneResult<Double> callback) {
		DBManager.getInstance().executeReadDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						double result = 0.0;
						try {
							String sql ;
							Cursor cursor ;
							// With both bounds empty the sum covers all of the user's records.
							// Otherwise the range is half-open, BeginTime >= first bound and <
							// second, compared as text, so the bounds must use the same sortable
							// format as the stored values.
							if(StringUtils.isEmpty(BeginTime)&&StringUtils.isEmpty(EndTime)){
								sql = "select sum(DurationMin) from t_records where UserId=?";
								cursor = db.rawQuery(sql, new String[]{UserId});
							}else {
								sql = "select sum(DurationMin) from t_records where UserId=? and (BeginTime >=? and BeginTime<?)";
								cursor = db.rawQuery(sql, new String[]{UserId, BeginTime, EndTime});
							}

							// The aggregate gives a single row, so the loop runs once; result
							// stays 0.0 when no row is read.
							while (cursor.moveToNext()) {
							 	result = cursor.getDouble(0);
							}
							cursor.close();
							if(callback != null){
								callback.returnResult(result);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

    public static void totalDay(final String UserId, final String BeginTime, final String EndTime, final DBManager.CallBackOneResult<Integer> callback) {
        DBManager.getInstance().executeReadDB(RecordDbHelper.DB_NAME,
                new OneDatabaseCallback() {
                    @Override
                    public void OnOneDatabaseBack(SQLiteDatabase db) {
                        int totalDay = 0;
						String sql;
						Cursor cursor ;
                        try {
                            if(StringUtils.isEmpty(BeginTime)&&StringUtils.isEmpty(EndTime)) {
								// The inner query yields one row per distinct (Year, Month, Day)
								// of the user's records, and the outer count is the number of days
								// practised. Example: records on the 3rd, the 3rd and the 5th give
								// 2.
								sql = "select count(x) from (select count(*) as x from t_records where UserId=? group by Year,Month,Day)";
								cursor = db.rawQuery(sql, new String[]{UserId});
							}else{
								// Same count, limited to records whose BeginTime is in [BeginTime,
								// EndTime), compared as text.
								sql = "select count(x) from (select count(*) as x from t_records where UserId=? and (BeginTime>=? and BeginTime<?) group by Year,Month,Day) t";
								cursor = db.rawQuery(sql, new String[]{UserId, BeginTime, EndTime});
							}

                            while (cursor.moveToNext()) {
                                totalDay = cursor.getInt(0);
                            }
                            cursor.close();
                            if (callback != null) {
                                callback.returnResult(totalDay);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

	/**
	 * 查询最近的月份
	 */
	public static void yearMonthMax(final String UserId, final String year, final DBManager.CallBackOneResult<Integer> callback) {
		DBManager.getInstance().executeReadDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						int monthMax = 0;
						try {
							// Gives the highest Month number among the user's records in that
							// year; year is a string matched against the INTEGER column through
							// SQLite affinity.
							String sql = "select max(Month) from t_records where UserId=? and Year=?";
							Cursor cursor = db.rawQuery(sql, new String[]{UserId,year});
							while (cursor.moveToNext()) {
								monthMax = cursor.getInt(0);
							}
							cursor.close();
							if (callback != null) {
								callback.returnResult(monthMax);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}


	/**
	 * 查询记录,新增类型，和恢复删除类型
	 *
	 */
	public static void queryListUpLoadRecord(final DBManager.CallBackResultList<RecordEntity> callback) {
		DBManager.singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				DBManager.getInstance().executeReadDB(RecordDbHelper.DB_NAME,
						new OneDatabaseCallback() {
							@Override
							public void OnOneDatabaseBack(SQLiteDatabase db) {

								Cursor c = null;
								List<RecordEntity> list = new ArrayList<>();
								try {
									// Matches rows whose Type is 1 or 2 for every user, because
									// there is no UserId filter.
									String sql = "SELECT * FROM "+TABLE_NAME + " WHERE "+"Type=? OR Type=? ";
									c = db.rawQuery(sql, new String[]{"" + 1, "" + 2});
									// The moveToFirst / isAfterLast loop visits each row once and
									// skips the body when the result is empty.
									c.moveToFirst();

									while (!c.isAfterLast()) {
										RecordEntity recordEntity = new RecordEntity();
										recordEntity =  returnRecordEntity(c);
										list.add(recordEntity);
										c.moveToNext();
									}
									if(callback != null){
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

	/**
	* 查询记录，图片上传类型
	* 把本地还没上传的图片上传，并更新对应的本地数据
	*
	*/
	public static void queryListUpLoadPic(final DBManager.CallBackResultList<RecordEntity> callback) {
		DBManager.singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				DBManager.getInstance().executeReadDB(RecordDbHelper.DB_NAME,
						new OneDatabaseCallback() {
							@Override
							public void OnOneDatabaseBack(SQLiteDatabase db) {

								Cursor c = null;
								List<RecordEntity> list = new ArrayList<>();
								try {
									// Matches rows of every user whose photoUpload is 1.
									final String sql = "SELECT * FROM "+TABLE_NAME + " WHERE "+"photoUpload=?";
									c = db.rawQuery(sql, new String[]{"" + 1});
									c.moveToFirst();

									while (!c.isAfterLast()) {
										RecordEntity recordEntity = new RecordEntity();
										recordEntity = returnRecordEntity(c);
										list.add(recordEntity);
										c.moveToNext();
									}
									if (callback != null) {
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

    /**
     * Static slot shared by both getTotalTime overloads that return int, and read through them by
     * the async getTotalTime; each synchronous call resets it to 0 first.
     */
    static int totalTime;
    /**
     * 查询用户联系总时长 分钟
     */
    public static int getTotalTime(String userId){
		totalTime = 0;
		DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						String sql = "select sum(DurationMin) from t_records where UserId = ?";
						Cursor cursor = db.rawQuery(sql, new String[]{userId});
						while (cursor.moveToNext()) {
							totalTime = cursor.getInt(0);
						}
						cursor.close();
					}
				});
		// Because of the reset to 0, the result is 0 if the callback stores nothing.
		return totalTime;
    }

    /**
     * 异步操作
     * 查询用户联系总时长 分钟
     */
	public static void getTotalTime(final String userId, final DBManager.CallBackOneResult<Integer> callBackResult){

		// Runs the synchronous getTotalTime on the single-thread executor and passes its int to
		// the callback on that thread.
		DBManager.singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				int totalTime = getTotalTime(userId);
				if(callBackResult!=null){
					callBackResult.returnResult(totalTime);
				}
			}
		});

	}

	/**
	 * 通过UUID查询
	 */
	public static void queryList(final String UUID, final DBManager.CallBackOneResult<RecordEntity> callback) {
		DBManager.getInstance().executeReadDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					// Kept as a field of the callback object so the query can store into it; it
					// starts null, and the callback receives null when no row has this UUID.
					RecordEntity record = null;

					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {

						Cursor c = null;
						try {
							String sql = "SELECT * FROM "+TABLE_NAME + " WHERE "+"UUID=? ";
							c = db.rawQuery(sql, new String[]{"" + UUID});
							// If several rows share the UUID, the last row read is the one passed
							// on.
							while (c.moveToNext()) {
								record = new RecordEntity();
								record = returnRecordEntity(c);
							}
							if (callback != null) {
								callback.returnResult(record);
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



	/*
	* 返回数据模型
	* */
	private static RecordEntity returnRecordEntity(Cursor c){
		// Reads the cursor's current row by column name through getColumnIndex, so the cursor must
		// come from a query that selects every column, as the SELECT * queries here do; the cursor
		// is not moved.
		RecordEntity recordEntity = new RecordEntity();
		recordEntity.setRecordId(c.getInt(c.getColumnIndex("RecordId")));
		recordEntity.setUserId(c.getString(c.getColumnIndex("UserId")));
		recordEntity.setPracticeId(c.getInt(c.getColumnIndex("PracticeId")));
		recordEntity.setBeginTime(c.getString(c.getColumnIndex("BeginTime")));
		recordEntity.setEndTime(c.getString(c.getColumnIndex("EndTime")));
		recordEntity.setYear(c.getInt(c.getColumnIndex("Year")));
		recordEntity.setMonth(c.getInt(c.getColumnIndex("Month")));
		recordEntity.setDay(c.getInt(c.getColumnIndex("Day")));
		recordEntity.setDuration(c.getDouble(c.getColumnIndex("Duration")));
		recordEntity.setDurationMin(c.getDouble(c.getColumnIndex("DurationMin")));
		// Calorie is stored as DOUBLE but read with getInt, so the entity gets the whole-number
		// part.
		recordEntity.setCalorie(c.getInt(c.getColumnIndex("Calorie")));
		recordEntity.setPicUrl(c.getString(c.getColumnIndex("PicUrl")));
		recordEntity.setPhotoLocalUrl(c.getString(c.getColumnIndex("photoLocalUrl")));
		recordEntity.setPhotoUpload(c.getInt(c.getColumnIndex("photoUpload")));
		recordEntity.setMark(c.getString(c.getColumnIndex("Remarks")));
		recordEntity.setHonours(c.getString(c.getColumnIndex("Honours")));
		recordEntity.setType(c.getInt(c.getColumnIndex("Type")));
		recordEntity.setUUID(c.getString(c.getColumnIndex("UUID")));
		recordEntity.setSessionId(c.getString(c.getColumnIndex("SessionId")));
		return recordEntity;
	}


	/**
	 * Static slot shared by both getTotalDay overloads, each of which resets it to 0 before its
	 * query.
	 */
	static int totalDay;

	/**
	 * 计算总天数
     */
	public static int getTotalDay(String userId){
		totalDay = 0;
		DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						String sql = "select count(*) from ( select distinct date(EndTime) as time from t_records where UserId = ?)";
						Cursor cursor = db.rawQuery(sql, new String[]{userId});
						while (cursor.moveToNext()) {
							totalDay = cursor.getInt(0);
						}
						cursor.close();
					}
				});
		return totalDay;
	}


	/**
	 * Each non-empty bound adds an inclusive EndTime condition, and its value goes into params in
	 * the same order as its placeholder. Example: only beginTime set gives "... UserId = ? and
	 * EndTime >= ? )" with params [userId, beginTime].
	 */
	public static int getTotalDay(String userId,String beginTime,String endTime){
		totalDay = 0;
		DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						List<String> params = new ArrayList<>();
						params.add(userId);
						String sql = "select count(*) from ( select distinct date(EndTime) from t_records where UserId = ?";
						if(!StringUtils.isEmpty(beginTime)){
							sql+=" and EndTime >= ?";
							params.add(beginTime);
						}
						if(!StringUtils.isEmpty(endTime)){
							sql+=" and EndTime <= ?";
							params.add(endTime);
						}
						// Closes the subquery parenthesis opened in the base string, after any
						// bound clauses.
						sql+=" )";
						Cursor cursor = db.rawQuery(sql, params.toArray(new String[0]));
						while (cursor.moveToNext()) {
							totalDay = cursor.getInt(0);
						}
						cursor.close();
					}
				});
		return totalDay;
	}



	static int totalCourse;

	/**
	 * 计算练习过的课程总数
     */
	public static int getTotalCourse(String userId){
		totalCourse = 0;
		DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						String sql = "select count(*) from (select distinct PracticeId from t_records where UserId = ?)";
						Cursor cursor = db.rawQuery(sql, new String[]{userId});
						while (cursor.moveToNext()) {
							totalCourse = cursor.getInt(0);
						}
						cursor.close();
					}
				});
		return totalCourse;
	}

	/**
	 * Applies the same optional inclusive EndTime bounds as the ranged getTotalDay, built the same
	 * way.
	 */
	public static int getTotalCourse(String userId,String beginTime,String endTime){
		totalCourse = 0;
		DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						List<String> params = new ArrayList<>();
						params.add(userId);
						String sql = "select count(*) from (select distinct PracticeId from t_records where UserId = ? ";
						if(!StringUtils.isEmpty(beginTime)){
							sql+=" and EndTime >= ?";
							params.add(beginTime);
						}
						if(!StringUtils.isEmpty(endTime)){
							sql+=" and EndTime <= ?";
							params.add(endTime);
						}
						sql+=" )";
						Cursor cursor = db.rawQuery(sql, params.toArray(new String[0]));

						while (cursor.moveToNext()) {
							totalCourse = cursor.getInt(0);
						}
						cursor.close();
					}
				});
		return totalCourse;
	}


	/**
	 * Sums DurationMin with the same optional inclusive EndTime bounds and reads it with getInt,
	 * as the one-argument overload does.
	 */
	public static int getTotalTime(String userId,String beginTime,String endTime){
		totalTime = 0;
		DBManager.getInstance().executeDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						List<String> params = new ArrayList<>();
						params.add(userId);
						String sql = "select sum(DurationMin) from t_records where UserId = ?";
						if(!StringUtils.isEmpty(beginTime)){
							sql+=" and EndTime >= ?";
							params.add(beginTime);
						}
						if(!StringUtils.isEmpty(endTime)){
							sql+=" and EndTime <= ?";
							params.add(endTime);
						}
						Cursor cursor = db.rawQuery(sql,params.toArray(new String[0]));

						while (cursor.moveToNext()) {
							totalTime = cursor.getInt(0);
						}
						cursor.close();
					}
				});
		return totalTime;
	}


	/**
	 * Result slot for getCourseCount; unlike the other counters, it is not reset before the query.
	 */
	static   int CourseCount ;
	/**
	 * 查询某种瑜伽的总课时数
     */
	public static int getCourseCount(String userId ,String PracticeId){

		DBManager.getInstance().executeReadDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {

						try {
							String sql = "select count(*) from t_records WHERE UserId=? and PracticeId=?";
							Cursor cursor = db.rawQuery(sql, new String[]{userId,PracticeId});

							while (cursor.moveToNext()) {
								CourseCount = cursor.getInt(0);
							}
							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});


		return CourseCount;
	}

	/*
	* 查询时间内的数据
	* */
	public static List<RecordEntity> getRecordByTime(final String userId, final String beginTime, final String endTime){
		// The list is created here, filled inside the callback and then returned. It holds records
		// whose EndTime is within [beginTime, endTime], compared as text, and it stays empty when
		// nothing matches or the query throws.
		final List<RecordEntity> list = new ArrayList<>();
		DBManager.getInstance().executeReadDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {

						try {
							String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + "UserId=? and  EndTime>=? and EndTime<=?";
							Cursor cursor = db.rawQuery(sql, new String[]{userId, beginTime, endTime});

							while (cursor.moveToNext()) {
								list.add(returnRecordEntity(cursor));
							}
							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		return list;
	}

	/**
	 * Maps each PracticeId to the user's number of records for it. Example: three records of
	 * practice 7 and one of practice 9 give {7=3, 9=1}.
	 */
	public static Map<Integer,Integer> getPracticeCount(final String userId){
		final Map<Integer,Integer> map = new HashMap<>();

		DBManager.getInstance().executeReadDB(RecordDbHelper.DB_NAME,
				new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {

						try {
							String sql = "select PracticeId,count(*) from t_records WHERE UserId=? group by PracticeId";
							Cursor cursor = db.rawQuery(sql, new String[]{userId});

							while (cursor.moveToNext()) {
								map.put(cursor.getInt(0),cursor.getInt(1));
							}
							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		return map;
	}

	/**
	 * Rounds scale up to a whole number, lifts anything up to 4 to exactly 4, and rounds values
	 * above 4 up to the next multiple of 8. Examples: 3.2 gives 4; 4.5 gives 5, then 5%8=5, so
	 * (0+1)*8=8; 9.1 gives 10, so 16; 16.0 stays 16.
	 */
	public static int dealSacle(double scale){
		int sca = (int)Math.ceil(scale);
		if(sca<=4){
			sca = 4;
		}else{
			int x = sca%8;
			if(x>0){
				sca = (sca/8+1)*8;
			}
		}
		return sca;
	}

	/*
	* 修改勋章
	* */
	public static void updateHonoursByUUId(final String uuid, final String honours){
		// Queued on the single-thread executor; the UPDATE runs through execSQL with bound
		// arguments inside an executeReadDB callback, and no callback tells the caller when it has
		// finished.
		DBManager.singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				DBManager.getInstance().executeReadDB(RecordDbHelper.DB_NAME, new OneDatabaseCallback() {
					@Override
					public void OnOneDatabaseBack(SQLiteDatabase db) {
						String sql = "update t_records set Honours=? where UUID=?";
						db.execSQL(sql,new Object[]{honours,uuid});
					}
				});
			}
		});
}


}
