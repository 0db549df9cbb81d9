/*
 * Lazily built singleton that owns seven SQLite helpers and hands their databases to callers by
 * name. The constructor opens every helper's writable database and runs onCreate on it straight
 * away. Callers then use executeDB for one database inside a transaction, the list form of
 * executeDB for several databases each in its own transaction, or executeReadDB and
 * getReadDbByName for readable access. Names are mapped to helpers by two parallel if-else chains,
 * which also rebuild a helper whose field is null. The helper fields and the singleton are shared
 * state with no locking, and a set of callback interfaces is nested here.
 */
package com.dorvara.yoga.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.dbhelper.CultureDbHelper;
import com.dorvara.yoga.dbhelper.DownloadDbHelper;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;
import com.dorvara.yoga.dbhelper.RecordDbHelper;
import com.dorvara.yoga.dbhelper.ResourcesDbHelper;
import com.dorvara.yoga.dbhelper.StudyDbHelper;
import com.dorvara.yoga.dbhelper.UserInfoDbHelper;
import com.dorvara.yoga.utils.DataCleanUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *  管理DBHelper的
 */
public class DBManager {
	/**
	 * Tasks submitted here run one after another on a single worker thread, in submission order.
	 */
	public final static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	private PracticeDbHelper practiceDbHelper;
	private ResourcesDbHelper resourcesDbHelper;
	private UserInfoDbHelper userInfoDbHelper;
	private StudyDbHelper studyDbHelper;
	private DownloadDbHelper downloadDBHelper;
	private RecordDbHelper recordDbHelper;
	private CultureDbHelper cultureDbHelper;
	private Context mContext;

	private static DBManager instance = null;

	public final static String DATABASE_PATH = "";

	/**
	 * Builds the manager on first call from the application-wide context, whose lifetime matches
	 * the singleton's, and returns that same object afterwards.
	 */
	public static DBManager getInstance() {
		if (instance == null) {
			instance = new DBManager(YoGaApplication.getApp().getApplicationContext());
		}
		return instance;
	}

	/**
	 * Every database is opened eagerly, so a failure opening any one of them surfaces from the
	 * first getInstance call.
	 */
	private  DBManager(Context ctx) {
		super();
		this.mContext = ctx;
		//生成数据文件夹
		DataCleanUtils.makeRootDirectory(DATABASE_PATH);

		//practiceDbHelper
		practiceDbHelper = new PracticeDbHelper(mContext);
		// getWritableDatabase creates or opens the file, then onCreate is called explicitly on
		// every construction, so each helper's onCreate has to cope with tables that already
		// exist.
		SQLiteDatabase sqLiteDatabase = practiceDbHelper.getWritableDatabase();
		practiceDbHelper.onCreate(sqLiteDatabase);

		//resourcesDbHelper
		resourcesDbHelper = new ResourcesDbHelper(mContext);
		// The same open-then-onCreate step repeats for each remaining helper in this fixed order,
		// reusing the local variable.
		sqLiteDatabase = resourcesDbHelper.getWritableDatabase();
		resourcesDbHelper.onCreate(sqLiteDatabase);

		//studyDbHelper
		studyDbHelper = new StudyDbHelper(mContext);
		sqLiteDatabase = studyDbHelper.getWritableDatabase();
		studyDbHelper.onCreate(sqLiteDatabase);

		//userInfoDbHelper
		userInfoDbHelper = new UserInfoDbHelper(mContext);
		sqLiteDatabase = userInfoDbHelper.getWritableDatabase();
		userInfoDbHelper.onCreate(sqLiteDatabase);

		//downloadDBHelper
		downloadDBHelper = new DownloadDbHelper(mContext);
		sqLiteDatabase = downloadDBHelper.getWritableDatabase();
		downloadDBHelper.onCreate(sqLiteDatabase);

		//recordDbHelper
		recordDbHelper = new RecordDbHelper(mContext);
		sqLiteDatabase = recordDbHelper.getWritableDatabase();
		recordDbHelper.onCreate(sqLiteDatabase);

		//cultureDbHelper
		cultureDbHelper = new CultureDbHelper(mContext);
		sqLiteDatabase = cultureDbHelper.getWritableDatabase();
		cultureDbHelper.onCreate(sqLiteDatabase);
	}

	/**
	 * 执行数据库，并阻塞直到执行完毕
	 * @param oneDatabaseCallback
	 * @param dbName DBConfig.*_DB_NAME;
	 */
	public void executeDB(String dbName,final OneDatabaseCallback oneDatabaseCallback) {
		// Declared outside the try so the finally block can end a transaction only when a database
		// was actually obtained.
		SQLiteDatabase sqLiteDatabase = null;
		try {
			// An unrecognised name returns null, so beginTransaction throws a NullPointerException
			// that goes to OnOneDatabaseBackError, and the null check in finally skips
			// endTransaction.
			sqLiteDatabase = getDbByName(dbName);
			sqLiteDatabase.beginTransaction();
			oneDatabaseCallback.OnOneDatabaseBack(sqLiteDatabase);
			// Skipped whenever the callback throws, so its partial writes are rolled back when the
			// transaction ends.
			sqLiteDatabase.setTransactionSuccessful();//设置事务成功，如果不成功则不提交
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is not rethrown: the caller learns of failure only through this error
			// callback, which may follow a partly run OnOneDatabaseBack.
			oneDatabaseCallback.OnOneDatabaseBackError(e);
		}finally{
			// Commits if the success mark was set above, otherwise rolls back.
			if(null != sqLiteDatabase)
				sqLiteDatabase.endTransaction();
		}
	}


	/**
	 * 获取只读数据库并交给回调，出错时先回调错误，再以null回调
	 * @param oneDatabaseCallback
	 * @param dbName DBConfig.*_DB_NAME;
	 */
	public void executeReadDB(String dbName,final OneDatabaseCallback oneDatabaseCallback) {
		// No transaction is opened on this path.
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = getReadDbByName(dbName);
		} catch (Exception e) {
			oneDatabaseCallback.OnOneDatabaseBackError(e);
		}
		// Runs on every path. An unknown name yields null without any exception, so the callback
		// can receive null with no preceding error call and must handle it.
		oneDatabaseCallback.OnOneDatabaseBack(sqLiteDatabase);
	}

	/**
	 * 在多个数据库的事务中执行
	 * @param dbNames DBConfig.*_DB_NAME;
	 * @param moreDatabaseCallback
	 */
	public void executeDB(List<String> dbNames,final MoreDatabaseCallback moreDatabaseCallback) {
		// Each name is resolved once and keyed by itself; an unknown name puts null in the map,
		// and the beginTransaction loop then throws a NullPointerException out of this method.
		final HashMap<String, SQLiteDatabase> dbMap = new HashMap<String, SQLiteDatabase>();
		for(int i = 0;i<dbNames.size();i++) {
			SQLiteDatabase db = getDbByName(dbNames.get(i));
			dbMap.put(dbNames.get(i), db);
		}
		// The loops index dbNames up to dbMap.size(), which matches the list only when the names
		// are distinct, so callers pass each name once. All transactions start before the callback
		// runs.
		for(int i = 0;i<dbMap.size();i++){
			SQLiteDatabase db = dbMap.get(dbNames.get(i));
			db.beginTransaction();
		}
		try {
			moreDatabaseCallback.OnMoreDatabaseBack(dbMap);
			// The success marks are set only after the callback returns, so a throw from the
			// callback rolls back every database.
			for(int i = 0;i<dbMap.size();i++){
				SQLiteDatabase db = dbMap.get(dbNames.get(i));
				db.setTransactionSuccessful();//设置事务成功，如果不成功则不提交
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the single-database form, failures are rethrown wrapped in RuntimeException,
			// after the finally block has ended each transaction.
			throw new RuntimeException(e);
		}finally{
			// Each endTransaction commits or rolls back its own file independently; these are
			// separate SQLite transactions, not one atomic unit.
			for(int i = 0;i<dbMap.size();i++){
				SQLiteDatabase db = dbMap.get(dbNames.get(i));
				db.endTransaction();
			}
		}
	}
	/**
	 * Compares the name with each helper's DB_NAME (culture uses DBConfig.CULTURE_DB), recreates
	 * the helper if its field is null, and returns its writable database; an unmatched name
	 * returns null. dbName must be non-null because equals is called on it.
	 */
	private SQLiteDatabase getDbByName(String dbName){
		SQLiteDatabase dataBase = null;
		if(dbName.equals(PracticeDbHelper.DB_NAME)){
			if (null == practiceDbHelper){
				practiceDbHelper = new PracticeDbHelper(mContext);
			}
			dataBase = practiceDbHelper.getWritableDatabase();
		}else if(dbName.equals(StudyDbHelper.DB_NAME)){
			if (null == studyDbHelper){
				studyDbHelper = new StudyDbHelper(mContext);
			}
			dataBase = studyDbHelper.getWritableDatabase();
		}else if(dbName.equals(ResourcesDbHelper.DB_NAME)){
			if (null == resourcesDbHelper){
				resourcesDbHelper = new ResourcesDbHelper(mContext);
			}
			dataBase = resourcesDbHelper.getWritableDatabase();
		}else if (dbName.equals(UserInfoDbHelper.DB_NAME)){
			if (null == userInfoDbHelper){
				userInfoDbHelper = new UserInfoDbHelper(mContext);
			}
			dataBase = userInfoDbHelper.getWritableDatabase();
		}else if (dbName.equals(DownloadDbHelper.DB_NAME)){
			if (null == downloadDBHelper){
				downloadDBHelper = new DownloadDbHelper(mContext);
			}
			dataBase = downloadDBHelper.getWritableDatabase();
		}else if(dbName.equals(RecordDbHelper.DB_NAME)){
			if (null == recordDbHelper){
				recordDbHelper = new RecordDbHelper(mContext);
			}
			dataBase = recordDbHelper.getWritableDatabase();
		}else if(dbName.equals(DBConfig.CULTURE_DB)){
			if (null == cultureDbHelper){
				cultureDbHelper = new CultureDbHelper(mContext);
			}
			dataBase = cultureDbHelper.getWritableDatabase();
		}
		return  dataBase;
	}
	/**
	 * Same name-to-helper mapping as getDbByName but returns getReadableDatabase; both chains have
	 * to be kept in step when a database is added.
	 */
	public SQLiteDatabase getReadDbByName(String dbName){
		SQLiteDatabase dataBase = null;
		if(dbName.equals(PracticeDbHelper.DB_NAME)){
			if (null == practiceDbHelper){
				practiceDbHelper = new PracticeDbHelper(mContext);
			}
			dataBase = practiceDbHelper.getReadableDatabase();
		}else if(dbName.equals(StudyDbHelper.DB_NAME)){
			if (null == studyDbHelper){
				studyDbHelper = new StudyDbHelper(mContext);
			}
			dataBase = studyDbHelper.getReadableDatabase();
		}else if(dbName.equals(ResourcesDbHelper.DB_NAME)){
			if (null == resourcesDbHelper){
				resourcesDbHelper = new ResourcesDbHelper(mContext);
			}
			dataBase = resourcesDbHelper.getReadableDatabase();
		}else if (dbName.equals(UserInfoDbHelper.DB_NAME)){
			if (null == userInfoDbHelper){
				userInfoDbHelper = new UserInfoDbHelper(mContext);
			}
			dataBase = userInfoDbHelper.getReadableDatabase();
		}else if (dbName.equals(DownloadDbHelper.DB_NAME)){
			if (null == downloadDBHelper){
				downloadDBHelper = new DownloadDbHelper(mContext);
			}
			dataBase = downloadDBHelper.getReadableDatabase();
		}
		else if(dbName.equals(RecordDbHelper.DB_NAME)){
			if (null == recordDbHelper){
				recordDbHelper = new RecordDbHelper(mContext);
			}
			dataBase = recordDbHelper.getReadableDatabase();
		}
		else if(dbName.equals(DBConfig.CULTURE_DB)){
			if (null == cultureDbHelper){
				cultureDbHelper = new CultureDbHelper(mContext);
			}
			dataBase = cultureDbHelper.getReadableDatabase();
		}
		return dataBase;
	}

	/**
	 * Closes each existing helper but keeps the references, so a later lookup reuses the same
	 * helper object, and that helper reopens its database on the next get call.
	 */
	public void closeAllDb(){
		if (null != practiceDbHelper){
			practiceDbHelper.close();
		}
		if (null != studyDbHelper ){
			studyDbHelper.close();
		}
		if (null != resourcesDbHelper){
			resourcesDbHelper.close();;
		}
		if (null != downloadDBHelper){
			downloadDBHelper.close();
		}
		if (null != userInfoDbHelper){
			userInfoDbHelper.close();
		}
		if(null !=recordDbHelper){
			recordDbHelper.close();
		}
		if(null !=cultureDbHelper){
			cultureDbHelper.close();
		}
	}
	/**
	 * Closes only the helper whose name matches; an unknown name does nothing, and a null name
	 * throws on equals.
	 */
	public void closeDb(String dbName){
		if(dbName.equals(PracticeDbHelper.DB_NAME)){
			if (null != practiceDbHelper){
				practiceDbHelper.close();
			}
		}
		else if(dbName.equals(StudyDbHelper.DB_NAME)){
			if (null != studyDbHelper ){
				studyDbHelper.close();
			}
		}
		else if(dbName.equals(ResourcesDbHelper.DB_NAME)){
			if (null != resourcesDbHelper){
				resourcesDbHelper.close();;
			}
		}
		else if (dbName.equals(DownloadDbHelper.DB_NAME)){
			if (null != downloadDBHelper){
				downloadDBHelper.close();;
			}
		}
		else if(dbName.equals(UserInfoDbHelper.DB_NAME)){
			if (null != userInfoDbHelper){
				userInfoDbHelper.close();;
			}
		}
		else if(dbName.equals(RecordDbHelper.DB_NAME)){
			if (null != recordDbHelper){
				recordDbHelper.close();;
			}
		}
		else if(dbName.equals(DBConfig.CULTURE_DB)){
			if (null != cultureDbHelper){
				cultureDbHelper.close();;
			}
		}
	}

	/**
	 * Packs an id and a flag into one int: getOnlyId(7, 3) gives 703. Pairs stay distinct only
	 * while flag is in 0..99, since (7, 103) also gives 803, the same as (8, 3). Ids above
	 * 21474836 overflow int.
	 */
	public static int getOnlyId(int id, int flag) {
		return id * 100 + flag;
	}

	/**
	 * Receives the name-to-database map built by the multi-name executeDB; every database in it
	 * already has an open transaction.
	 */
	public interface MoreDatabaseCallback{
		void OnMoreDatabaseBack(HashMap<String, SQLiteDatabase> db);
	}
	/**
	 * These result interfaces differ only in payload: a map, nothing, a list, or one value of type
	 * T.
	 */
	public interface CallBackResultMap<K,T> {
		void returnResultList(Map<K, T> resultList);
	}
	public interface CallBackResult {
		void returnResult();
	}

	public interface CallBackResultList<T> {
		void returnResultList(List<T> resultList);
	}

	public interface CallBackOneResult<T> {
		void returnResult(T result);
	}
}
