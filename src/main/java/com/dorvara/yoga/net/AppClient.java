/*
 * Holds the server addresses and endpoint path strings that the app's network code sends requests
 * to. Most entries are relative paths with no host, while WEB_ROOT_URL and CultureShareURL are
 * full addresses ending in a slash. The first four fields are final constants; every other field
 * is public, static and non-final, so any code can reassign it while the app runs.
 */
package com.dorvara.yoga.net;

public class AppClient {
	public static final String SyncArticleDatas = "ExtensionAPI/SyncArticleDatas";
    public static final String SyncCultureDatas = "ExtensionAPI/SyncCultureDatas";
	public static final String DOWNLOAD_PRACTICE = "practice/GetUploadDownloadRecords";
	public static final String UPLOAD_PRACTICE = "practice/uploadDownloadRecords";
	/**
	 * This is an https root ending in '/'. Paths with no leading slash, such as
	 * "UserAPI/UserOwnLogin", therefore follow it directly.
	 */
	public static String WEB_ROOT_URL = "https://seer.api.sample-host.example/";
	/**
	 * Unlike the API root, this share address uses plain http.
	 */
	public static String CultureShareURL = "http://mobile.sample-host.example/culture/index/";
	public static String deviceId_url = "ClientAPI/RegisterClient";//设备登录
	public static String login_url = "UserAPI/UserOwnLogin";//用户名登录
    public static String oauthlogin_url = "UserAPI/UserOauthLogin";//第三方登录
	public static String regist_url = "UserAPI/SendCode";//发送验证码

	public static String practice_list_url = "practice/getlist"; //课程列表
	public static String practice_detail_url = "practice/getdetail";//课程详情
	public static String code_url = "UserAPI/ValidateCode";//验证验证码
	public static String setpass_url = "UserAPI/SetUserPassword";//设置密码
	
	public static String resetpass_url = "UserAPI/ResetPassword";//重置密码
	
	
	/**
	 * The field name matches only the first segment of its path. The path itself selects the
	 * study-action sync call.
	 */
	public static String StudyAPI = "StudyAPI/SyncActionDatas";
	public static String UserInfo = "UserAPI/UpdateUserInfo"; //更新用户信息
	public static String SyncUserInfo = "UserAPI/SyncUserInfo"; //同步用户信息
	public static String UploadPracticeRecords_url = "RecordAPI/UploadPracticeRecords"; //上传练习记录
	public static String UpdatePracticeRecords_url = "RecordAPI/UpdatePracticeRecords"; //修改练习记录
	public static String SyncPracticeRecords_url = "RecordAPI/SyncPracticeRecords"; //同步记录
	public static String DelPracticeRecord_url = "RecordAPI/DelPracticeRecord"; //删除练习记录
	/**
	 * Unlike most paths here, this one and UpdateVersionInfo_url start with '/'. Anything joining
	 * them to WEB_ROOT_URL sees that slash.
	 */
	public static String PracticeSurvey_url = "/Practice/Survey";
	public static String UpdateVersionInfo_url = "/AppAPI/CheckApp"; // 版本更新信息
	public static String GetUserRank_url = "UserAPI/GetUserRankingPercents"; //获取用户排名
    public static String UploadShareInfos = "ShareAPI/UploadShareInfos"; //上传分享信息

}
