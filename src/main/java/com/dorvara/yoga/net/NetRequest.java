package com.dorvara.yoga.net;

import android.content.Context;

import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.PracticeSurvey;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.bean.RecordParam;
import com.dorvara.yoga.bean.ShareModel;
import com.dorvara.yoga.net.BaseNetRequest.httpCallBack;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.KeyUtils;
import com.dorvara.yoga.utils.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;

import java.net.URLEncoder;
import java.util.List;

/**
 * <p/>
 * 描述：发送网络请求的合集类,包含了所有的网络请求
 * <p/>
 */
public class NetRequest {

    /**
     * Every endpoint except Test builds its address here, once per call. The acd value therefore
     * reflects the cid, session id and stored user id at the moment the request is made, so a
     * request built before login and one built after carry different acd values.
     */
    public static String getUrl(String AppClientUrl) {
        // ran is Math.random() scaled by 60000 and truncated by the int cast, so it lies in
        // 0..59999. For example, 0.41237 gives 24742. Two calls to the same path therefore usually
        // differ in their full URL.
        String url = AppClient.WEB_ROOT_URL + AppClientUrl + "?acd=" + addAcd()
                + "&ran=" + (int) (Math.random() * 60000);
        return url;

    }

    /**
     * Returns the text for the acd query parameter. It joins cid, session id and user id with
     * underscores, passes the result through KeyUtils.des2Encode, then URL-encodes it as UTF-8
     * because it is placed straight into a query string. Returns null when any step throws.
     */
    public static String addAcd() {
        String EncryptionAcd = null;
        String cid = YoGaApplication.getApp().getCid();
        String userId = SharePreference
                .getUserId(YoGaApplication.getApp().getApplicationContext());
        // The user id is read from SharePreference on every call. When none is stored, as
        // StringUtils.isEmpty decides, it becomes "0", so the joined string always has three
        // fields, e.g. "c1_s2_0" before login.
        if (StringUtils.isEmpty(userId)) {
            userId = "0";
        }
        String SessionId = YoGaApplication.getApp().getSessionId();
        LogUtils.e("Acd ============  cid +++++   " + cid);
        LogUtils.e("Acd ============  UserId +++++   " + userId);
        // The field order is cid, session id, user id. Values are concatenated as they are, so a
        // null cid or session id appears as the text null in this string.
        String OriginalAcd = cid + "_" + SessionId + "_" + userId;
        // Any exception from des2Encode or URLEncoder is caught here and leaves EncryptionAcd as
        // null, which is what the method then returns.
        try {
            EncryptionAcd = URLEncoder.encode(KeyUtils.des2Encode(OriginalAcd),
                    "UTF-8");
        } catch (Exception e) {
            LogUtils.e("加密异常");
            e.printStackTrace();
        }
        return EncryptionAcd;
    }

    /**
     * 测试
     *
     * @param http
     * @param ctx
     * @param cid
     * @param callBack
     */
    public static void Test(BaseNetRequest http, Context ctx, int cid, httpCallBack callBack) {
        // This call uses a fixed absolute URL instead of getUrl, so no acd or ran parameter is
        // added. Its query values cid=1 and uid=1 do not follow the cid argument, which only goes
        // into the POST parameters.
        RequestParams params = ParamBuild.buildTest(cid);
        http.baseHttpRequest(ctx, HttpMethod.POST, params,
                "http://api.fitness-app.example/course/getresources?cid=1&uid=1", true,
                callBack);

    }

    /**
     * 获取设备编号接口
     *
     * @param http
     * @param ctx
     * @param Latude
     * @param Longitude
     * @param callBack
     */
    public static void getDeviceId(BaseNetRequest http, Context ctx, httpCallBack callBack, double Latude, double Longitude) {

        // The coordinates are handed to ParamBuild unchanged, so their formatting is decided
        // there.
        RequestParams params = ParamBuild.buildDeviceId(Latude, Longitude);

        http.baseHttpRequest(ctx, HttpMethod.POST, params,
                getUrl(AppClient.deviceId_url), false, callBack);
    }

    /**
     * 登录接口
     *
     * @param http
     * @param ctx
     * @param UserName
     * @param UserPassword
     * @param callBack
     */
    public static void getLogin(BaseNetRequest http, Context ctx, String UserName, String UserPassword, httpCallBack callBack) {
        RequestParams params = ParamBuild.buildLogin(UserName, UserPassword);
        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl(AppClient.login_url), true, callBack);
    }

    /**
     * 第三方登陆网络请求
     *
     * @param http
     * @param ctx
     * @param OauthUserId
     * @param OauthNickName
     * @param OauthType
     * @param OauthHeadUrl
     * @param callBack
     */
    public static void getOauthLogin(BaseNetRequest http, Context ctx, String OauthUserId, String OauthNickName,
                                     int OauthType, String OauthHeadUrl, httpCallBack callBack) {
        RequestParams params = ParamBuild.buildOauthLogin(OauthUserId, OauthNickName, OauthType, OauthHeadUrl);
        LogUtils.e("OauthUserId = " + OauthUserId + "\n OauthNickName = " + OauthNickName + "\n OauthType = " + OauthType + "\n OauthHeadUrl = " + OauthHeadUrl);
        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl(AppClient.oauthlogin_url), true, callBack);
    }

    /**
     * 注册接口
     *
     * @param http
     * @param ctx
     * @param UserName 用户名
     * @param type     用户类型
     * @param callBack
     */
    public static void getRegist(BaseNetRequest http, Context ctx, String UserName, int type,
                                 httpCallBack callBack) {
        RequestParams params = ParamBuild.buildRegist(UserName, type);
        http.baseHttpRequest(ctx, HttpMethod.POST, params,
                getUrl(AppClient.regist_url), true, callBack);
    }

    /**
     * 获取验证码接口
     *
     * @param http     网络请求的基类
     * @param ctx
     * @param UserName 用户名
     * @param Code
     * @param callBack
     */
    public static void getCode(BaseNetRequest http, Context ctx, String UserName, String Code, httpCallBack callBack) {
        RequestParams params = ParamBuild.buildCode(UserName, Code);
        LogUtils.e("UserName = " + UserName + "\n Code = " + Code);

        http.baseHttpRequest(ctx, HttpMethod.POST, params,
                getUrl(AppClient.code_url), true, callBack);
    }

    /**
     * 获取练习列表
     *
     * @param http       BaseNetRequest 实例
     * @param ctx
     * @param MinLogId
     * @param MinCLogId
     * @param MinPicLogId
     * @param PicSizes   need below picture size info.
     * @param PicSizeType
     * @param callBack
     */
    public static void getPracticeList(BaseNetRequest http, Context ctx, int MinLogId, int MinCLogId, int MinPicLogId,
                                       int[] PicSizes, int PicSizeType, httpCallBack callBack) {
        RequestParams params = ParamBuild.buildPracticeList(MinLogId, MinCLogId, MinPicLogId, PicSizes, PicSizeType);
        // Like the other list and sync calls, this passes false as the fifth argument. Login,
        // registration, password, profile upload and delete calls pass true.
        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl(AppClient.practice_list_url), false, callBack);
    }

    /**
     * 获取练习详情的网络请求
     *
     * @param http        基本网络请求实例
     * @param ctx
     * @param practiceId 练习ID
     * @param ACoverPicSize 缩略图
     * @param ADetailPicSize 大图
     * @param VideoSize 视频大小
     * @param PicSize
     * @param callBack
     */
    public static void getPracticeDetail(BaseNetRequest http, Context ctx, int practiceId
            , int ACoverPicSize, int ADetailPicSize, int VideoSize, int PicSize, httpCallBack callBack) {
        RequestParams params = ParamBuild.buildPracticeDetail(practiceId, ACoverPicSize, ADetailPicSize, VideoSize, PicSize);

        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl(AppClient.practice_detail_url), false, callBack);
    }


    /**
     * 设置密码接口
     *
     * @param http
     * @param ctx
     * @param UserName
     * @param UserPassword
     * @param callBack
     */
    public static void setPass(BaseNetRequest http, Context ctx, String UserName, String UserPassword,
                               httpCallBack callBack) {
        RequestParams params = ParamBuild.buildSetPass(UserName, UserPassword);
        LogUtils.e("UserName = " + UserName);
        http.baseHttpRequest(ctx, HttpMethod.POST, params,
                getUrl(AppClient.setpass_url), true, callBack);
    }

    /**
     * 重置密码网路访问接口
     *
     * @param http
     * @param ctx
     * @param UserName
     * @param UserPassword
     * @param callBack
     */
    public static void resetPass(BaseNetRequest http, Context ctx, String UserName, String UserPassword,
                                 httpCallBack callBack) {
        RequestParams params = ParamBuild.buildResetPass(UserName, UserPassword);
        LogUtils.e("UserName = " + UserName);
        http.baseHttpRequest(ctx, HttpMethod.POST, params,
                getUrl(AppClient.resetpass_url), true, callBack);
    }

    /**
     * 学习同步接口
     *
     * @param http                基本网络请求实例
     * @param ctx 上下文
     * @param MinLogId
     * @param MinEffectLogId
     * @param MinPostureLogId
     * @param MinPicLogId
     * @param MinGroupLogId
     * @param PictureSizes        还需要的图片尺寸信息
     * @param callBack  回调函数
     */
    public static void getStudyData(BaseNetRequest http, Context ctx, int MinLogId, int MinEffectLogId,
                                    int MinPostureLogId, int MinPicLogId, int MinGroupLogId,
                                    int[] PictureSizes, httpCallBack callBack) {
        RequestParams params = ParamBuild.buildStudy(MinLogId, MinEffectLogId, MinPostureLogId, MinPicLogId, MinGroupLogId, PictureSizes);
        LogUtils.e("minLogId = " + MinLogId + "\n minEffectLogId = " + MinEffectLogId + "\n minPostureLogId = " + MinPostureLogId + "\n minPicLogId = " + MinPicLogId
                + "\n minGroupLogId" + MinGroupLogId + " \n PicSizeTypes = " + PictureSizes);

        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl(AppClient.StudyAPI), false, callBack);
    }

    /**
     * 上传个人资料信息
     *
     * @param http
     * @param ctx
     * @param HeadImg       头像
     * @param extensionname 头像扩展名
     * @param nickname      昵称
     * @param sex           性别
     * @param height        身高
     * @param weight        体重
     * @param birthday      生日
     * @param bgImg         个人中心背景
     * @param bgext         背景图片扩展名
     * @param callBack
     */
    public static void getUserInfo(BaseNetRequest http, Context ctx, String HeadImg, String extensionname,
                                   String nickname, int sex, String height, String weight, String birthday,
                                   String bgImg, String bgext, httpCallBack callBack) {
        RequestParams params = ParamBuild.buildUserInfo(HeadImg, extensionname, nickname, sex, height, weight
                , birthday, bgImg, bgext);
        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl(AppClient.UserInfo), true, callBack);
    }

    /**
     * 获取个人资料信息
     *
     * @param http
     * @param ctx
     * @param LastUpdateTime
     * @param callBack
     */
    public static void SyncUserInfo(BaseNetRequest http, Context ctx, String LastUpdateTime, httpCallBack callBack) {
        RequestParams params = ParamBuild.buildSyncUserInfo(LastUpdateTime);
        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl(AppClient.SyncUserInfo), false, callBack);
    }

    /**
     * 上传练习记录
     *
     * @param http
     * @param ctx
     * @param records  要上传的练习记录列表
     * @param callBack
     */
    public static void getUploadPracticeRecords(BaseNetRequest http, Context ctx, List<RecordEntity> records,
                                                httpCallBack callBack) {
        // The whole list goes out in one request rather than one request per record.
        RequestParams params = ParamBuild.buildUploadPracticeRecords(records);
        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl(AppClient.UploadPracticeRecords_url), false, callBack);
    }

    /**
     * 更新练习的记录接口
     *
     * @param http
     * @param ctx
     * @param params
     * @param callBack
     */
    public static void getUpdatePracticeRecords(BaseNetRequest http, Context ctx, List<RecordParam> params,
                                                httpCallBack callBack) {
        // The List<RecordParam> argument is named params, while the built RequestParams is par.
        // These are two different objects of different types.
        RequestParams par = ParamBuild.buildUpdatePracticeRecords(params);
        http.baseHttpRequest(ctx, HttpMethod.POST, par, getUrl(AppClient.UpdatePracticeRecords_url), false, callBack);
    }

    /**
     * 同步练习的记录
     *
     * @param http
     * @param ctx
     * @param RecordLogId
     * @param callBack
     */
    public static void getSyncPracticeRecords(BaseNetRequest http, Context ctx, int RecordLogId, httpCallBack callBack) {
        RequestParams params = ParamBuild.buildSyncPracticeRecords(RecordLogId);

        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl(AppClient.SyncPracticeRecords_url), false, callBack);
    }

    /**
     * 删除练习记录
     *
     * @param http
     * @param ctx
     * @param uil
     * @param callBack
     */
    public static void getDelPracticeRecord(BaseNetRequest http, Context ctx, String uil, httpCallBack callBack) {

        RequestParams params = ParamBuild.buildDelPracticeRecord(uil);
        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl(AppClient.DelPracticeRecord_url), true, callBack);
    }

    /**
     * 发送练习调查表
     *
     * @param http
     * @param ctx
     * @param survey   调查表内容
     * @param callBack
     */
    public static void sendPracticeSurvey(BaseNetRequest http, Context ctx, PracticeSurvey survey,
                                          httpCallBack callBack) {
        RequestParams params = ParamBuild.buildPracticeSurvey(survey);
        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl(AppClient.PracticeSurvey_url), false, callBack);
    }

    /**
     * 获取最新版本
     *
     * @param http
     * @param ctx
     * @param versionCode
     * @param callBack
     */
    public static void getVersionInof(BaseNetRequest http, Context ctx, String versionCode, httpCallBack callBack) {
        RequestParams params = ParamBuild.buildVersionInfo(versionCode);
        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl(AppClient.UpdateVersionInfo_url), false, callBack);
    }

    /**
     * 获取积分排名
     *
     * @param http
     * @param ctx
     * @param callBack
     */
    public static void getUserRank(BaseNetRequest http, Context ctx, httpCallBack callBack) {
        // No RequestParams are built and null is passed, so the only data this request carries is
        // what getUrl puts in the query (acd and ran).
        http.baseHttpRequest(ctx, HttpMethod.POST, null, getUrl(AppClient.GetUserRank_url), false, callBack);

    }

    /**
     * 上传分享信息
     *
     * @param http
     * @param ctx
     * @param shareInfos
     * @param callBack
     */
    public static void getUploadShare(BaseNetRequest http, Context ctx, List<ShareModel> shareInfos, httpCallBack callBack) {
        RequestParams params = ParamBuild.buildUploadShare(shareInfos);
        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl(AppClient.UploadShareInfos), false, callBack);
    }

    /**
     * 上传练习的接口
     *
     * @param http
     * @param ctx
     * @param preJsonModel
     * @param callBack
     */
    public static void uploadPractice(BaseNetRequest http, Context ctx, com.dorvara.yoga.bean.SyncPractice preJsonModel, httpCallBack callBack) {
        RequestParams param = ParamBuild.bulidUploadPractice(preJsonModel);

        // The path is written inline rather than taken from AppClient. It is appended to
        // WEB_ROOT_URL exactly as typed, case included, so it must match the server route letter
        // for letter.
        http.baseHttpRequest(ctx, HttpMethod.POST, param, getUrl("practice/uploadDownloadRecords"), false, callBack);
    }

    /**
     * 下载练习的接口
     *
     * @param http
     * @param ctx
     * @param callBack
     */
    public static void downloadPractice(BaseNetRequest http, Context ctx, httpCallBack callBack) {
        // As in getUserRank, params are null, so identity travels only in acd. The path is an
        // inline literal like the one in uploadPractice.
        http.baseHttpRequest(ctx, HttpMethod.POST, null, getUrl("practice/GetUploadDownloadRecords"), false, callBack);


    }

    /**
     * 同步功效文章知识接口
     *
     * @param http
     * @param ctx
     * @param MinLogId
     * @param callBack
     */
    public static void SyncArticleDatas(BaseNetRequest http, Context ctx, int MinLogId, httpCallBack callBack) {
        RequestParams params = ParamBuild.buildSyncArticleDatas(MinLogId);
        // This is an inline path under ExtensionAPI, like the one in SyncCultureDatas. A change to
        // that route prefix has to be made in both strings.
        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl("ExtensionAPI/SyncArticleDatas"), false, callBack);
    }

    /**
     * 同步瑜伽文化历史接口
     *
     * @param http
     * @param ctx
     * @param MinLogId
     * @param MinSLogId
     * @param callBack
     */
    public static void SyncCultureDatas(BaseNetRequest http, Context ctx, int MinLogId, int MinSLogId, httpCallBack callBack) {
        RequestParams params = ParamBuild.buildSyncCultureDatas(MinLogId, MinSLogId);
        http.baseHttpRequest(ctx, HttpMethod.POST, params, getUrl("ExtensionAPI/SyncCultureDatas"), false, callBack);

    }

}
