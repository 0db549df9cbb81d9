/*
 * Keeps the app's settings in one private SharedPreferences file named "yoga", behind static
 * getter and setter pairs that each share a key constant. Each getter returns a fixed default
 * until its setter has run: false or 0 for most keys, and null for most strings. Each setter
 * writes through commit(), which returns only after the value is on disk; its boolean result is
 * ignored.
 */
package com.dorvara.yoga.shareprefence;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreference{
	
	/**
	 * The string values are the names stored on disk. Changing one leaves data already saved under
	 * the old name unread, so only the Java constant name may be renamed freely.
	 */
	private static final String isAppStart       = "isappstart";
	/** 音乐 */
	private static final String Music            = "Music";
	/** 用户Id */
	private static final String userId           = "userId";
	/** 闹钟提醒 */
	private static final String setremind        = "setremind";
	/** 推送消息 */
	private static final String pushMessage      = "pushMessage";
	/** 下载 */
	private static final String downSwitch       = "downSwitch";
	
	/*===================visit鉴权相关========================*/
	
	private static final String cidKey = "cid";
	/** 用户Id */
	private static final String BehaviorUserId = "BehaviorUserId";
	/** 同步日志 */
	private static final String MaxLogIdKey = "MaxLogId";
	/**
	 * Each log stream has its own key, so writing one stored position never moves another.
	 */
	private static final String MaxCLogIdKey = "MaxCLogId";
	private static final String MaxPicLogIdKey = "MaxPicLogId";
	
	/** 同步日志 */
	private static final String StuminLogId      = "StuminLogId";
	/**
	 * These five keys share the Stumin prefix but hold independent values; setting one leaves the
	 * others at their stored or default value.
	 */
	private static final String StuminEffectLogId = "StuminEffectLogId";
	private static final String StuminPostureLogId = "StuminPostureLogId";
	private static final String StuminPicLogId      = "StuminPicLogId";
	private static final String StuminGroupLogId      = "StuminGroupLogId";

	/** 练习记录 */
	private static final String RecordLogId = "RecordLogId";
	private static final String practiseId = "practiseId";

	/** 注册 */
	private static final String picType = "picType";
	private static final String HeaderFileToBase64 = "HeaderFileToBase64";
	private static final String BgFileToBase64 = "BgFileToBase64";
	
	/** 新手指导 是否添加了练习 */
	private static final String IsGuideAddPractise = "IsGuideAddPractise";
	
	/**
	 * Unlike most flags here, these two default to true in their getters, so they read as set
	 * until they are explicitly written false.
	 */
	private static final String GUIDE_PRACTICE_TIME = "guide_practice_time";
	private static final String GUIDE_PRACTICE_RANK = "guide_practice_rank";
	
	/** 分享统计 */
	private static final String ShareStatistics  = "ShareStatistics";
	
	/** 用户等级 */
	private static final String USER_RANK = "UserRank";
	
	/**通用专用最后同步Id */
	private static final String SyncArticleminLogId   = "SyncArticleminLogId";
	/**
	 * Keys are case-sensitive exact strings: these two differ only by an S and are separate
	 * entries.
	 */
	private static final String SyncCultureminLogId   = "SyncCultureminLogId";
	private static final String SyncCultureminSLogId  = "SyncCultureminSLogId";
	
	/**
	 * Both flags default to false in their getters.
	 */
	private static final String isYogaDripMsg  = "isYogaDripMsg";
	private static final String isYogaCulture  = "isYogaCulture";
	
	/**
	 * Looked up on every call instead of cached in a field, so callers may pass any Context of the
	 * app. Android returns the same instance for the same file name within a process, so repeated
	 * lookups do not reload the file. MODE_PRIVATE limits the file to this app.
	 */
	private static SharedPreferences getSharedPreferences(Context context){	
		return  context.getSharedPreferences("yoga", Context.MODE_PRIVATE);		
	}
	
	//――――――――――应用启动――――――――――
	
	public static boolean getIsAppStart(Context context) {
    	// Reads false on a fresh install, before setIsAppStart has stored anything.
    	return getSharedPreferences(context).getBoolean(isAppStart, false);
    }
	
	public static void setIsAppStart(Context context, boolean IsAppStart){
		// Each setter opens its own Editor and commits a single key, so setting three values costs
		// three separate disk writes.
		getSharedPreferences(context).edit().putBoolean(isAppStart, IsAppStart).commit();
	}
	
	
	//――――――――――音乐――――――――――
	public static int getMusic(Context context) {
    	// Returns 0 until setMusic has stored a value.
    	return getSharedPreferences(context).getInt(Music, 0);
    }
	
	public static void setMusic(Context context, int muSic){
		getSharedPreferences(context).edit().putInt(Music, muSic).commit();
	}
	
	
	//――――――――――用户ID――――――――――
	public static String getUserId(Context context) {
		// Null, not an empty string, means no user ID is stored; passing null to setUserId makes
		// this return null again.
		return getSharedPreferences(context).getString(userId, null);
	}
	
	public static void setUserId(Context context, String UserId) {
		getSharedPreferences(context).edit().putString(userId, UserId).commit();
	}
	
	//――――――――――闹钟提醒――――――――――
		public static boolean getRemind(Context context) {
	    	// The reminder flag defaults to off.
	    	return getSharedPreferences(context).getBoolean(setremind, false);
	    }
		
		public static void setRemind(Context context, boolean setRemind){
			getSharedPreferences(context).edit().putBoolean(setremind, setRemind).commit();
		}
		
	//――――――――――推送消息――――――――――
		public static boolean getpushMessage(Context context) {
	    	// Push messages default to on: true is returned until setpushMessage stores false.
	    	return getSharedPreferences(context).getBoolean(pushMessage, true);
	    }
		
		public static void setpushMessage(Context context, boolean pushMesage){
			getSharedPreferences(context).edit().putBoolean(pushMessage, pushMesage).commit();
		}	
	//――――――――――下载开关――――――――――	
		public static boolean getdownSwitch(Context context) {
	    	// The download switch defaults to off.
	    	return getSharedPreferences(context).getBoolean(downSwitch, false);
	    }
		
		public static void setdownSwitch(Context context, boolean DownSwitch) {
			getSharedPreferences(context).edit().putBoolean(downSwitch, DownSwitch).commit();
		}
		
	//====================================Visit鉴权相关×××××××××××
		public static String getCid(Context context) {
			// Defaults to the string "0", not null, so a null check cannot tell whether a cid was
			// ever stored.
			return getSharedPreferences(context).getString(cidKey, "0");
		}
		
		public static void setCid(Context context, String cidValue) {
			getSharedPreferences(context).edit().putString(cidKey, cidValue).commit();
		}
		public static String getBehaviorUserId(Context context) {
			// Unlike getCid, returns null when nothing is stored.
			return getSharedPreferences(context).getString(BehaviorUserId, null);
		}
		
		public static void setBehaviorUserId(Context context, String behaviorUserId) {
			getSharedPreferences(context).edit().putString(BehaviorUserId, behaviorUserId).commit();
		}
	
	//__________________________________同步日志__________________
		public static void setMaxLogId(Context context, int MaxLogIdValue){
			getSharedPreferences(context).edit().putInt(MaxLogIdKey, MaxLogIdValue).commit();
		}
		
		public static int getMaxLogId(Context context) {
			// Reads 0 before any position has been stored.
			return getSharedPreferences(context).getInt(MaxLogIdKey, 0);
		}


		/**
		 * Same pattern as setMaxLogId, under its own key.
		 */
		public static void setMaxCLogId(Context context, int MaxCLogIdValue){
			getSharedPreferences(context).edit().putInt(MaxCLogIdKey, MaxCLogIdValue).commit();
		}
		
		public static int getMaxCLogId(Context context) {
			return getSharedPreferences(context).getInt(MaxCLogIdKey, 0);
		}
		
		public static void setMaxPicLogId(Context context, int ManPicLogIdValue){
			getSharedPreferences(context).edit().putInt(MaxPicLogIdKey, ManPicLogIdValue).commit();
		}
		
		public static int getMaxPicLogId(Context context) {
			return getSharedPreferences(context).getInt(MaxPicLogIdKey, 0);
		}

		
		/**
		 * The five Stumin pairs below follow one pattern: the int is stored as given and reads as
		 * 0 when unset.
		 */
		public static void setStuminLogId(Context context, int StuMinLogId){
			getSharedPreferences(context).edit().putInt(StuminLogId, StuMinLogId).commit();
		}
		
		public static int getStuminLogId(Context context) {
			return getSharedPreferences(context).getInt(StuminLogId, 0);
		}
		
		public static void setStuminEffectLogId(Context context, int StuMinEffectLogId){
			getSharedPreferences(context).edit().putInt(StuminEffectLogId, StuMinEffectLogId).commit();
		}
		
		public static int getStuminEffectLogId(Context context) {
			return getSharedPreferences(context).getInt(StuminEffectLogId, 0);
		}
		
		public static void setStuminPostureLogId(Context context, int StuMinPostureLogId){
			getSharedPreferences(context).edit().putInt(StuminPostureLogId, StuMinPostureLogId).commit();
		}
		
		public static int getStuminPostureLogId(Context context) {
			return getSharedPreferences(context).getInt(StuminPostureLogId, 0);
		}
		
		public static void setStuminPicLogId(Context context, int StuMinPicLogId){
			getSharedPreferences(context).edit().putInt(StuminPicLogId, StuMinPicLogId).commit();
		}
		
		public static int getStuminPicLogId(Context context) {
			return getSharedPreferences(context).getInt(StuminPicLogId, 0);
		}
		
		public static void setStuminGroupLogId(Context context, int StuMinGroupLogId){
			getSharedPreferences(context).edit().putInt(StuminGroupLogId, StuMinGroupLogId).commit();
		}
		
		public static int getStuminGroupLogId(Context context) {
			return getSharedPreferences(context).getInt(StuminGroupLogId, 0);
		}
		//______________练习记录____________________________
		/** 练习记录的日志ID */
		public static int getRecordLogId(Context context) {
			// Returns 0 until setRecordLogId runs.
			return getSharedPreferences(context).getInt(RecordLogId, 0);
		}
		
		public static void setRecordLogId(Context context, int recordLogId) {
			getSharedPreferences(context).edit().putInt(RecordLogId, recordLogId).commit();
		}
		/** 练习的id */
		public static String getPractiseId(Context context) {
			// Null when no practice id has been stored.
			return getSharedPreferences(context).getString(practiseId, null);
		}
		
		public static void setPractiseId(Context context, String pracTiseId) {
			getSharedPreferences(context).edit().putString(practiseId, pracTiseId).commit();
		}
		
		
		//――――――――――注 册――――――――――
		
		public static int getPicType(Context context) {
			// Returns 0 when no picture type has been stored.
			return getSharedPreferences(context).getInt(picType, 0);
		}
		
		public static void setPicType(Context context, int Pictype) {
			getSharedPreferences(context).edit().putInt(picType, Pictype).commit();
		}
		
		public static String getHeaderFileToBase64(Context context) {
			// Returns null until setHeaderFileToBase64 stores a string; the string is kept as
			// passed.
			return getSharedPreferences(context).getString(HeaderFileToBase64, null);
		}
		
		public static void setHeaderFileToBase64(Context context, String HeaderFiletoBase64) {
			getSharedPreferences(context).edit().putString(HeaderFileToBase64, HeaderFiletoBase64).commit();
		}
		
		public static String getBgFileToBase64(Context context) {
			// Returns null until setBgFileToBase64 has run.
			return getSharedPreferences(context).getString(BgFileToBase64, null);
		}
		
		public static void setBgFileToBase64(Context context, String BgFiletoBase64) {
			getSharedPreferences(context).edit().putString(BgFileToBase64, BgFiletoBase64).commit();
		}
		
		/** 新手指导部分 */
		public static void setIsGuideAddPractise(Context context,boolean flag){
			// Writes false as well as true, so the flag can be cleared again.
			getSharedPreferences(context).edit().putBoolean(IsGuideAddPractise, flag).commit();
		}		
		public static boolean getIsGuideAddPractise(Context context){
			return getSharedPreferences(context).getBoolean(IsGuideAddPractise,false);
		}
		
		public static boolean getGuidePracticeTime(Context context){
			// True until setGuidePracticeTime stores false.
			return getSharedPreferences(context).getBoolean(GUIDE_PRACTICE_TIME, true);
		}
		
		public static boolean getGuidePracticeRank(Context context){
			return getSharedPreferences(context).getBoolean(GUIDE_PRACTICE_RANK, true);
		}
		
		public static void setGuidePracticeTime(Context context,boolean flag){
			getSharedPreferences(context).edit().putBoolean(GUIDE_PRACTICE_TIME, flag).commit();
		}
		
		public static void setGuidePracticeRank(Context context,boolean flag){
			getSharedPreferences(context).edit().putBoolean(GUIDE_PRACTICE_RANK, flag).commit();
		}
		
		//――――――――――分享统计――――――――――
		public static int getShareStatistics(Context context) {
	    	// Returns 0 until a count is stored.
	    	return getSharedPreferences(context).getInt(ShareStatistics, 0);
	    }
		
		public static void setShareStatistics(Context context, int ShareStatisTics){
			getSharedPreferences(context).edit().putInt(ShareStatistics, ShareStatisTics).commit();
		}
		
		public static String getUserRank(Context context) {
			// Defaults to an empty string rather than null, so callers get a non-null String even
			// before any rank is stored.
			return getSharedPreferences(context).getString(USER_RANK, "");
		}
		
		public static void setUserRank(Context context, String value) {
			getSharedPreferences(context).edit().putString(USER_RANK, value).commit();
		}
		
		public static int getSyncArticleminLogId(Context context) {
	    	// Returns 0 until setSyncArticleminLogId runs.
	    	return getSharedPreferences(context).getInt(SyncArticleminLogId, 0);
	    }
		
		public static void setSyncArticleminLogId(Context context, int ArticleminLogId){
			getSharedPreferences(context).edit().putInt(SyncArticleminLogId, ArticleminLogId).commit();
		}
		
		public static int getSyncCultureminLogId(Context context) {
	    	return getSharedPreferences(context).getInt(SyncCultureminLogId, 0);
	    }
		
		public static void setSyncCultureminLogId(Context context, int CultureminLogId){
			getSharedPreferences(context).edit().putInt(SyncCultureminLogId, CultureminLogId).commit();
		}
		
		public static int getSyncCultureminSLogId(Context context) {
	    	return getSharedPreferences(context).getInt(SyncCultureminSLogId, 0);
	    }
		
		
		public static void setSyncCultureminSLogId(Context context, int CultureminSLogId){
			getSharedPreferences(context).edit().putInt(SyncCultureminSLogId, CultureminSLogId).commit();
		}
		
		// 是否显示瑜伽问道图标的消息提醒
		public static boolean getIsYogaDripMsg(Context context) {
	    	return getSharedPreferences(context).getBoolean(isYogaDripMsg, false);
	    }
		
		/**
		 * Takes a boxed Boolean; a null argument throws NullPointerException when it is unboxed
		 * for putBoolean.
		 */
		public static void setIsYogaDripMsg(Context context, Boolean is){
			getSharedPreferences(context).edit().putBoolean(isYogaDripMsg, is).commit();
		}
		
		// 是否显示瑜伽文化图标的消息提醒
		public static boolean getIsYogaCulture(Context context) {
	    	return getSharedPreferences(context).getBoolean(isYogaCulture, false);
	    }
		
		/**
		 * The same null rule applies here as in setIsYogaDripMsg.
		 */
		public static void setIsYogaCulture(Context context, Boolean isCulture){
			getSharedPreferences(context).edit().putBoolean(isYogaCulture, isCulture).commit();
		}
}
