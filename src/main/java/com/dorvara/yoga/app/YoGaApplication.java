/*
 * Sets up process-wide services when the app starts, then serves as a shared holder for session
 * state and helper calls. onCreate runs in a fixed order: image loader, static instance, field
 * setup, crash handler, push service, log switches, database, then two broadcast receivers. The
 * static helpers isBackground, createNotification and sendBroadcast go through mAppApplication, so
 * they need onCreate to have run first. Activities and fragments reach the same object by casting
 * getApplication(), and they read or change its flags, maps and ids during the process.
 */
package com.dorvara.yoga.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.valronor.R;
import com.dorvara.yoga.activity.EmptyActivity;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.receiver.CapacityReceiver;
import com.dorvara.yoga.receiver.DownloadReceiver;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.DataCleanUtils;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.fb.util.DeviceConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class YoGaApplication extends Application {

	private static YoGaApplication mAppApplication;

	public boolean isDebugSwitch = false;

	/**
	 * These three boxed flags start as true, and their setters accept any Boolean, including null.
	 */
	private Boolean isRefresh = true; //判断是否刷新

	private Boolean isbackGround = true; //是否是后台

	private Boolean isHearder = true;  //最新课程进来，不做版本更新

	private String cid; //设备码

	/**
	 * A new random UUID for each process start, made in init.
	 */
	private String SessionId; //生成客户端的唯一标识

	public Map<Integer, String> actionMap;

	public Map<Integer, String> actionGroupMap;

	public Map<String, String> userinfo;// 存储登录过后的用户的信息

	public void onCreate() {
		super.onCreate();
		// 初始化inmageload
		YoGaApplication.initImageLoader(getApplicationContext());
		// The instance is stored before init because init reads the cid through getApp(), which
		// would otherwise pass null.
		mAppApplication = this;
		// 初始化
		init();

		//异常收集器，发布版本时需要开启日志
		CrashHandler mCrashHandler = CrashHandler.getInstance();
		mCrashHandler.init(getApplicationContext());

		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		//发布版本需改为false
		debugSwitch();

		//创建数据库
		createDB();

		//注册广播
		LogUtils.e("注册广播");
		// Both receivers get the application instance and are registered on the application rather
		// than an activity. The LogUtils call above runs after debugSwitch, so with isDebugSwitch
		// false it prints nothing.
		CapacityReceiver capacityReceiver = new CapacityReceiver(mAppApplication);
		registerBroadcast("DownlaodNoSpace", capacityReceiver);
		DownloadReceiver downloadReceiver = new DownloadReceiver(mAppApplication);
		registerBroadcast("DownlaodConnectionChange", downloadReceiver);
	}

	/**
	 * Registers the receiver for one custom action string, so sendBroadcast("DownlaodNoSpace")
	 * below reaches the CapacityReceiver.
	 */
	private void registerBroadcast(String action, BroadcastReceiver receiver) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(action);
		// 注册广播
		registerReceiver(receiver, intentFilter);
	}

	public String getCid() {
		// Reloads cid from SharePreference on every call, so a value given to setCid is replaced
		// at the next read.
		cid = SharePreference.getCid(getApp());
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public Map<Integer, String> getActionMap() {
		return actionMap;
	}

	public void setActionMap(Map<Integer, String> actionMap) {
		this.actionMap = actionMap;
	}

	public Map<Integer, String> getActionGroupMap() {
		return actionGroupMap;
	}

	public void setActionGroupMap(Map<Integer, String> actionGroupMap) {
		this.actionGroupMap = actionGroupMap;
	}

	public Map<String, String> getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(Map<String, String> userinfo) {
		this.userinfo = userinfo;
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Both maps start empty on each launch and are public, so other code may also replace them
		// through the setters.
		actionMap = new HashMap<Integer, String>();
		actionGroupMap = new HashMap<Integer, String>();
		cid = SharePreference.getCid(getApp());
		// SessionId changes at every process start; the root folder is the external storage path
		// plus "/yoga365/".
		SessionId = getGenerationUUID();
		//创建根目录
		DataCleanUtils.makeRootDirectory(Environment.getExternalStorageDirectory() + "/yoga365/");
	}

	public Boolean getIsRefresh() {
		return isRefresh;
	}

	public void setIsRefresh(Boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public Boolean getIsbackGround() {
		return isbackGround;
	}

	public void setIsbackGround(Boolean isbackGround) {
		this.isbackGround = isbackGround;
	}

	public Boolean getIsHearder() {
		return isHearder;
	}

	public void setIsHearder(Boolean isHearder) {
		this.isHearder = isHearder;
	}

	/**
	 * 是否打开log 发版本前，设置为false
	 */
	public void debugSwitch() {
		// The field is false unless changed in code, so onCreate's call turns off all six LogUtils
		// levels; calling this again after setting it true turns all six on.
		if (isDebugSwitch) {
			LogUtils.allowD = true;
			LogUtils.allowE = true;
			LogUtils.allowI = true;
			LogUtils.allowV = true;
			LogUtils.allowW = true;
			LogUtils.allowWtf = true;
		} else {
			LogUtils.allowD = false;
			LogUtils.allowE = false;
			LogUtils.allowI = false;
			LogUtils.allowV = false;
			LogUtils.allowW = false;
			LogUtils.allowWtf = false;
		}
	}

	private void createDB() {
		DBManager.getInstance();
	}

	/**
	 * 获取application实例
	 *
	 * @return
	 */
	public static YoGaApplication getApp() {
		return mAppApplication;
	}

	/**
	 * 获取设备deviceCode
	 *
	 * @return
	 */
	public String getDeviceCode() {
		// Reads through the static instance, which is this same object once onCreate has run, and
		// returns whatever TelephonyManager reports as the device id.
		TelephonyManager TelephonyMgr = (TelephonyManager) this.getApp()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String
				szImei =
				TelephonyMgr.getDeviceId(); // Requires Permission: READ_PHONE_STATE
		return szImei;
	}

	/**
	 * 判断是否安装客户端
	 *
	 * @param PackageName
	 * @param context
	 * @return
	 */
	public static boolean isAppInstalled(String PackageName, Context context) {
		return DeviceConfig.isAppInstalled(PackageName, context);
	}

	/**
	 * 获取当前PackageInfo信息
	 *
	 * @return
	 */
	public PackageInfo getPackageInfo() {
		// Never returns null: if the lookup fails, an empty PackageInfo comes back with
		// versionCode 0 and versionName null.
		PackageInfo packInfo = null;
		try {
			packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (packInfo == null)
			packInfo = new PackageInfo();
		return packInfo;
	}

	/**
	 * 生成UUID
	 *
	 * @return
	 */
	public String getGenerationUUID() {
		String guid = UUID.randomUUID().toString();
		return guid;
	}

	/**
	 * 获取当前语言
	 *
	 * @return
	 */
	public String getLanguage() {
		// Joins language and country with a hyphen, so Chinese in China gives "zh-CN", and a
		// locale without a country gives a trailing hyphen, as in "en-".
		return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
	}

	/**
	 * 获取设备
	 *
	 * @return
	 */
	public String getPhoneType() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取客户端系统版本号
	 *
	 * @return
	 */
	public String getClientSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 初始化ImageLoader
	 *
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Runs first in onCreate, before any image request. Loader threads get priority
		// NORM_PRIORITY - 2 = 3, memory keeps one size per image, disk files are named by the MD5
		// of the URI, and the newest queued request is served first.
		ImageLoaderConfiguration config =
				new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
						.denyCacheImageMultipleSizesInMemory()
						.discCacheFileNameGenerator(new Md5FileNameGenerator())
						.tasksProcessingOrder(QueueProcessingType.LIFO)
						.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获取基本的图片的Options
	 *
	 * @return
	 */
	public static DisplayImageOptions getListOptions() {
		// Builds new options on each call, with the fixed xiangqing drawable for the loading,
		// empty and failure states. RGB_565 uses 2 bytes per pixel instead of 4, so a 1280x720
		// image takes about 1.8 MB rather than 3.7 MB.
		DisplayImageOptions
				options =
				new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.xiangqing) // 设置图片在下载期间显示的图片
						.showImageForEmptyUri(R.drawable.xiangqing) // 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.xiangqing) // 设置图片加载/解码过程中错误时候显示的图片
						.cacheInMemory(
								true) // 设置下载的图片是否缓存在内存中
						.cacheOnDisc(
								true) // 设置下载的图片是否缓存在SD卡中
						.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
						.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
						.build();// 构建完成
		return options;
	}

	/**
	 * Same caching as getListOptions, but the caller chooses the placeholder, EXIF rotation is
	 * honored, and no bitmap config is set, so the library default applies.
	 */
	public static DisplayImageOptions getDefaultPic(int pic) {
		DisplayImageOptions
				options =
				new DisplayImageOptions.Builder().showImageOnLoading(pic) // 设置图片在下载期间显示的图片
						.showImageForEmptyUri(pic) // 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(pic) // 设置图片加载/解码过程中错误时候显示的图片
						.cacheInMemory(
								true) // 设置下载的图片是否缓存在内存中
						.cacheOnDisc(
								true) // 设置下载的图片是否缓存在SD卡中
						.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
						.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
						.build();

		return options;
	}

	/**
	 * 应用程序是否在后台运行
	 *
	 * @return
	 */
	public static boolean isBackground() {

		// Finds the process named like the package and returns true only when its importance is
		// exactly IMPORTANCE_BACKGROUND; any other importance, or no match, gives false.
		String packageName = mAppApplication.getPackageName();

		ActivityManager
				activityManager =
				(ActivityManager) mAppApplication.getSystemService(ACTIVITY_SERVICE);
		List<RunningAppProcessInfo>
				appProcesses =
				activityManager.getRunningAppProcesses();
		boolean in = false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.

			if (appProcess.processName.equals(packageName)) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					in = true;
				}
				break;
			}
		}

		return in;
	}

	// 创建通知栏消息
	public static void createNotification(String tickerText, CharSequence title,
	                                      CharSequence content) {
		// Uses the app icon and the current time; tapping the notification opens EmptyActivity
		// through a PendingIntent with request code 0 and no flags.
		NotificationManager
				nm =
				(NotificationManager) (NotificationManager) mAppApplication
						.getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.app_icon; // 通知图标
		long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示

		Notification myNotify = new Notification();
		myNotify.icon = icon;
		myNotify.tickerText = tickerText;
		myNotify.when = when;

		// 点击通知后启动的Activity
		Intent intent = new Intent(YoGaApplication.mAppApplication, EmptyActivity.class);
		PendingIntent
				contentItent =
				PendingIntent.getActivity(mAppApplication, 0, intent, 0);
		// 通知在Notification Bar上显示的title，通知的内容，点击后触发的intent
		myNotify.setLatestEventInfo(mAppApplication, title, content, contentItent);

		// 发送一个通知
		Random random = new Random();
		// Each call picks an id from 0 to 9999, and NotificationManager replaces an existing
		// notification only when the id matches.
		nm.notify(random.nextInt(10000), myNotify);
	}

	/**
	 * Sends a broadcast with only the action set, which reaches receivers registered for it, such
	 * as the two registered in onCreate.
	 */
	public static void sendBroadcast(String action) {
		final Intent intent = new Intent();
		intent.setAction(action);
		mAppApplication.sendBroadcast(intent);
	}
}
