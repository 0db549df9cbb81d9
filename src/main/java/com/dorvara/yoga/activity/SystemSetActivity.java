/*
 * Settings screen that toggles push messages and mobile-network downloads, shares the app, opens
 * feedback, rating and about screens, and logs out. Each toggle reads its stored value from
 * SharePreference, flips it, applies it to JPush or DownloadFileManager, and shows it through the
 * button's selected state. onCreate builds the share content once on the Umeng social controller
 * and syncs the Umeng feedback agent. Logout asks for confirmation, closes the other activities,
 * revokes the third-party authorization that matches the login type, clears the stored user id and
 * opens the welcome video screen. onActivityResult passes SSO results to the Umeng handler and
 * opens feedback when the rating dialog reports back.
 */
package com.dorvara.yoga.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.download.DownloadFileManager;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.umeng.CustomShareBoard;
import com.dorvara.yoga.umeng.RequestUserInfo;
import com.dorvara.yoga.weight.DialogView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemSetActivity extends BaseActivity {
    private Context mContext = this;

    private View mView;
    private TextView txt_Back, txt_title;
    private Button btn_Push, btn_3Gdown;
    private LinearLayout lay_Recommend, lay_feedback, lay_grade, lay_about, lay_logout;
    private FeedbackAgent fb;

    /**
     * Created once per activity from a fixed descriptor; setShareContent loads the content for
     * each platform into it, and logout revokes authorizations through it.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Serves as the request code for the rating dialog and also as the "key" value that dialog
     * must return before feedback opens.
     */
    public static int requestResult = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_activity_ly);
        initView();
        initFeedback();
        CustomShareBoard.configPlatforms(this);
        setShareContent();
        AppManager.getAppManager().addActivity(this);

    }


    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void initView() {
        mView = (View) findViewById(R.id.top_View);
        txt_Back = (TextView) mView.findViewById(R.id.top_txt_leftBack);
        txt_title = (TextView) mView.findViewById(R.id.top_txt_center);
        btn_Push = (Button) findViewById(R.id.systemSet_btn_MessagePush);
        btn_3Gdown = (Button) findViewById(R.id.systemSet_btn_3GdownSwitch);
        lay_Recommend = (LinearLayout) findViewById(R.id.systemSet_ly_Recommend);
        lay_feedback = (LinearLayout) findViewById(R.id.systemSet_ly_feedback);
        lay_grade = (LinearLayout) findViewById(R.id.systemSet_ly_grade);
        lay_about = (LinearLayout) findViewById(R.id.systemSet_ly_about);
        lay_logout = (LinearLayout) findViewById(R.id.systemSet_ly_logout);
        // Both buttons start in the selected state that matches the stored preference.
        if (SharePreference.getpushMessage(mContext)) {
            btn_Push.setSelected(true);
        } else {
            btn_Push.setSelected(false);
        }
        if (SharePreference.getdownSwitch(mContext)) {

            btn_3Gdown.setSelected(true);
        } else {
            btn_3Gdown.setSelected(false);
        }
        txt_Back.setVisibility(View.VISIBLE);
        txt_Back.setText(R.string.back);
        txt_title.setText(R.string.setting);
        txt_Back.setOnClickListener(onClickListener);
        btn_Push.setOnClickListener(onClickListener);
        btn_3Gdown.setOnClickListener(onClickListener);
        lay_Recommend.setOnClickListener(onClickListener);
        lay_feedback.setOnClickListener(onClickListener);
        lay_grade.setOnClickListener(onClickListener);
        lay_about.setOnClickListener(onClickListener);
        lay_logout.setOnClickListener(onClickListener);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_txt_leftBack:
                    finish(mContext);
                    break;
                case R.id.systemSet_btn_MessagePush:

                    // The stored value, not the button state, decides the new value, so the button
                    // follows the preference even if the two drift apart.
                    boolean bool_push = SharePreference.getpushMessage(mContext);
                    if (bool_push) {
                        bool_push = false;
                        SharePreference.setpushMessage(mContext, bool_push);
                        // Push is stopped or resumed at the same moment the preference is written,
                        // so the service and the stored setting change together.
                        JPushInterface.stopPush(getApplicationContext());
                        btn_Push.setSelected(false);

                    } else {
                        bool_push = true;
                        SharePreference.setpushMessage(mContext, bool_push);
                        JPushInterface.resumePush(getApplicationContext());
                        btn_Push.setSelected(true);
                    }
                    break;
                case R.id.systemSet_btn_3GdownSwitch:

                    boolean bool_3Gdown = SharePreference.getdownSwitch(mContext);
                    if (bool_3Gdown) {
                        bool_3Gdown = false;
                        btn_3Gdown.setSelected(false);
                        // DownloadFileManager is updated through a static call, so the current
                        // process uses the new value at once, while the stored copy keeps it for
                        // later launches.
                        DownloadFileManager.setIsMobile(bool_3Gdown);
                        SharePreference.setdownSwitch(mContext, bool_3Gdown);

                    } else {
                        bool_3Gdown = true;
                        btn_3Gdown.setSelected(true);
                        DownloadFileManager.setIsMobile(bool_3Gdown);
                        SharePreference.setdownSwitch(mContext, bool_3Gdown);
                    }
                    break;
                case R.id.systemSet_ly_Recommend:
                    postShare(SystemSetActivity.this);
                    break;
                case R.id.systemSet_ly_feedback:
                    try {
                        // Anonymous feedback is set up again on each tap, the extra JSON is
                        // attached, and the feedback screen opens; any exception from that SDK is
                        // caught and printed so the tap does not end the screen.
                        FeedbackAPI.initAnnoy(getApplication(), "YOUR_FEEDBACK_APP_KEY");
                        JSONObject jsonObject = new JSONObject();
                        // JSONObject.put declares a checked JSONException, so the inner catch
                        // exists to satisfy the compiler.
                        try {
                            jsonObject.put("loginTime", "登录时间");
                            jsonObject.put("visitPath", "登陆，关于，反馈");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FeedbackAPI.setAppExtInfo(jsonObject);
                        FeedbackAPI.openFeedbackActivity(mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.systemSet_ly_grade:
                    Grade();
                    break;
                case R.id.systemSet_ly_about:
                    About();
                    break;
                case R.id.systemSet_ly_logout:
                    Logout();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Static and given its host Activity, so any screen can show the share board at the bottom of
     * its own window.
     */
    public static void postShare(final Activity activity) {
        try {
            CustomShareBoard	shareBoard = new CustomShareBoard(activity);
            shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            //添加popupwindow关闭事件
            shareBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    //设置背景颜色变亮
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    activity.getWindow().setAttributes(lp);
                }
            });
        } catch (OutOfMemoryError  e) {
            e.printStackTrace();
        }


    }


    /**
     * 友盟分享
     * 配置分享内容
     */
    private void setShareContent() {
        // WeChat, Moments, QZone and QQ all get the same text, title, target link and icon;
        // Tencent Weibo and Sina get only the text. QQ takes the icon through setShareImage and
        // not setShareMedia.
        UMImage urlImage = new UMImage(mContext,
                R.drawable.systemshare_icon);

        String UMcontent = "发现一个叫@悦动空间 的学习瑜伽神器，里面很多专业瘦身塑形视频，想瘦哪里瘦哪里，" +
                "建议你也来下载一个！下载链接: http://app-share.example/";
        String UMtitle = "推荐你下载悦动空间";
        String UMUrl = "http://app-share.example/";
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(UMcontent);
        weixinContent.setTitle(UMtitle);
        weixinContent.setTargetUrl(UMUrl);
        weixinContent.setShareMedia(urlImage);
        mController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(UMcontent);
        circleMedia.setTitle(UMtitle);
        circleMedia.setShareMedia(urlImage);
        circleMedia.setTargetUrl(UMUrl);
        mController.setShareMedia(circleMedia);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(UMcontent);
        qzone.setTitle(UMtitle);
        qzone.setTargetUrl(UMUrl);
        qzone.setShareMedia(urlImage);
        mController.setShareMedia(qzone);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(UMcontent);
        qqShareContent.setTitle(UMtitle);
        qqShareContent.setShareImage(urlImage);
        qqShareContent.setTargetUrl(UMUrl);
        mController.setShareMedia(qqShareContent);

        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.setShareContent(UMcontent);
        mController.setShareMedia(tencent);

        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareContent(UMcontent);
        mController.setShareMedia(sinaContent);


    }

    /**
     * 初始化意见反馈
     * 反馈装载
     */
    private void initFeedback() {
        // The agent is made in onCreate, before any click or result can reach onActivityResult,
        // which later opens its feedback screen.
        fb = new FeedbackAgent(this);
        fb.sync();
    }

    /**
     * 评分
     */
    private void Grade() {
        // The rating dialog opens for a result under requestResult, sliding in from the bottom,
        // and onActivityResult acts on what it returns.
        Intent intent = new Intent(mContext, GradeDialogActivity.class);
        startActivityForResult(intent, requestResult);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * 关于我们
     */
    private void About() {
        OpenActivity(mContext, AboutUsActivity.class);
    }

    /**
     * 退出
     */
    private void Logout() {
        // The cancel handler is empty; only the confirm button logs the user out.
        new DialogView(mContext).builder().
                setMsg(getResources().getString(R.string.msg_logout) + "")
                .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every other activity is closed before the application refresh and background
                // flags are raised for the next session.
                AppManager.getAppManager().finishOtherActivity(SystemSetActivity.this);
                application.setIsRefresh(true);
                application.setIsbackGround(true);
                RequestUserInfo reqInfo = new RequestUserInfo();
                // Login type 1 revokes QQ, 2 WeChat and 3 Sina; any other value is logged as a
                // non-third-party login and nothing is revoked.
                if (reqInfo.getType() == 1) {
                    logout(SHARE_MEDIA.QQ);
                } else if (reqInfo.getType() == 2) {
                    logout(SHARE_MEDIA.WEIXIN);
                } else if (reqInfo.getType() == 3) {
                    logout(SHARE_MEDIA.SINA);
                } else {
                    LogUtils.i("非第三方登录");
                }
                // The user id is cleared after the revoke request is made; the revoke result
                // arrives later in its own callback.
                SharePreference.setUserId(mContext, null);

                // The welcome video screen opens on top of this activity, which is not finished
                // here.
                OpenActivity(mContext, StartVideoActivity.class);
            }
        }).show();
    }

    private void logout(final SHARE_MEDIA platform) {
        // deleteOauth reports through its listener, and the toast shows success only when the
        // status is 200; any other status is shown in brackets, for example "[40002]".
        mController.deleteOauth(mContext, platform,
                new SocializeListeners.SocializeClientListener() {

                    @Override
                    public void onComplete(int status, SocializeEntity entity) {
                        String showText = "解除" + platform.toString() + "平台授权成功";
                        if (status != 200) {
                            showText = "解除" + platform.toString() + "平台授权失败[" + status + "]";
                        }
                        Toast.makeText(mContext, showText, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Feedback opens only when the rating dialog returns RESULT_OK with a "key" extra equal to
        // requestResult; a missing extra reads as -1 and never matches 101.
        if (requestCode == requestResult && resultCode == RESULT_OK && data != null) {
            int result = data.getIntExtra("key", -1);
            if (result == requestResult) {
                try {
                    fb.startFeedbackActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
