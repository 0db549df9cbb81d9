/*
 * Drives one screen that serves as either the login form or the registration form, chosen by
 * matching the "strData" intent extra against ConfigUtils.LOGIN. onCreate reads that extra,
 * initView reshapes the layout for the chosen mode and hides third-party icons whose apps are not
 * installed, and initUMData registers the WeChat, QQ and Weibo handlers with the shared
 * mController. The main button runs Login_Regist, which DES-encodes the input with KeyUtils,
 * validates it and sends either a login or a registration request. Third-party login chains
 * doOauthVerify, getPlatformInfo and OauthLogin, passing the uid, nickname, avatar and platform
 * code through fields. A successful login stores the decoded user id and opens TabActivity.
 */
package com.dorvara.yoga.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.base.ToastBase;
import com.dorvara.yoga.bean.LoginBean;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.net.GsonTools;
import com.dorvara.yoga.net.NetRequest;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.umeng.RequestUserInfo;
import com.dorvara.yoga.utils.ConfigUtils;
import com.dorvara.yoga.utils.KeyBoardUtils;
import com.dorvara.yoga.utils.KeyUtils;
import com.dorvara.yoga.utils.StringUtils;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

public class LoginRegistActivity extends BaseActivity {
	// 统一标题控件
	private View mView;
	private TextView top_txt_Left, top_txt_Center;
	// 内容主控件
	private TextView txt_User, txt_Pass, txt_forgetPass;
	private EditText edit_User, edit_Pass;
	private Button btn_Login_Regist;
	private ImageView img_umQQ, img_umWeiXin, img_umWeiBo;
	private LinearLayout view_layout;
	private TextView txt_term,txt_privacy;
	// 友盟
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	private Context mContext = this;
	/**
	 * Mode string from the launching intent, kept so the click listener can hand it back to
	 * Login_Regist on every button press.
	 */
	private String strData = null;
	/**
	 * Raw input from the two fields; strUser is also passed unencoded to SendVerifyActivity once
	 * registration succeeds.
	 */
	private String strUser = null, strPass = null;
	/**
	 * DES-encoded forms of the input, sent to the server; they are computed before validation
	 * runs.
	 */
	private String desUser = null, desPass = null;
	/**
	 * Platform code sent with third-party login, set in getUserInfo: 1 for QQ, 2 for WeChat, 3 for
	 * Weibo.
	 */
	private int platformType = 0;
	private RequestUserInfo reqInfo = new RequestUserInfo();
	/**
	 * userID, name and header carry the third-party uid, nickname and avatar URL from the auth
	 * callbacks into OauthLogin.
	 */
	private String userID;
	private String name;
	private String header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_regist_activity_layout);
		// A missing extra gives null, which getLoginType treats as registration.
		strData = getIntent().getStringExtra("strData");
		initView(strData);
		// Registers the platform handlers up front so a tap on a platform icon can start
		// authorization.
		initUMData();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		// MobclickAgent's onResume/onPause pair lets the analytics SDK time each visit to this
		// screen.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initView(String strData) {
		// 标题
		mView = findViewById(R.id.top_View);
		top_txt_Left = (TextView) mView.findViewById(R.id.top_txt_leftBack);
		top_txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);
		// 用户名、密码
		txt_User = (TextView) findViewById(R.id.login_regist_txt_user);
		txt_Pass = (TextView) findViewById(R.id.login_regist_txt_pass);
		edit_User = (EditText) findViewById(R.id.login_regist_edit_user);
		edit_Pass = (EditText) findViewById(R.id.login_regist_edit_pass);
		// 登陆、注册
		btn_Login_Regist = (Button) findViewById(R.id.login_regist_btn);
		txt_forgetPass = (TextView) findViewById(R.id.login_regist_txt_forgetPass);
		// 友盟
		img_umQQ = (ImageView) findViewById(R.id.login_regist_img_umQQ);
		img_umWeiXin = (ImageView) findViewById(R.id.login_regist_img_umWeiXin);
		img_umWeiBo = (ImageView) findViewById(R.id.login_regist_img_umWeiBo);
		view_layout = (LinearLayout) findViewById(R.id.login_regist_layout);
		// 协议
		txt_term = (TextView) findViewById(R.id.login_regist_txt_term);
		txt_privacy = (TextView) findViewById(R.id.login_regist_txt_privacy);
		top_txt_Left.setVisibility(View.VISIBLE);
		top_txt_Left.setText(R.string.back);
		// Login mode shows both fields and hides view_layout; registration asks only for a phone
		// or email, hides the password row and forget-password link, and relabels the button as
		// next.
		if (getLoginType(strData)) {
			// 登陆
			top_txt_Center.setText(R.string.login);
			btn_Login_Regist.setText(R.string.login);
			view_layout.setVisibility(View.GONE);
		} else {
			// 注册
			top_txt_Center.setText(R.string.regist);
			btn_Login_Regist.setText(R.string.next);
			txt_User.setText(R.string.inputphone);
			txt_Pass.setVisibility(View.GONE);
			edit_Pass.setVisibility(View.GONE);
			findViewById(R.id.login_regist_view_kongbai).setVisibility(
					View.INVISIBLE);
			txt_forgetPass.setVisibility(View.INVISIBLE);
		}
		// Each platform icon is hidden when its client app package is not installed, so only
		// usable sign-in routes appear.
		if (!YoGaApplication.isAppInstalled("com.sina.weibo", mContext)) {
			img_umWeiBo.setVisibility(View.GONE);
		}
		if (!YoGaApplication.isAppInstalled("com.tencent.mm", mContext)) {
			img_umWeiXin.setVisibility(View.GONE);
		}
		if (!YoGaApplication.isAppInstalled("com.tencent.mobileqq", mContext)) {
			img_umQQ.setVisibility(View.GONE);
		}
		// 注册监听器
		top_txt_Left.setOnClickListener(onClickListener);
		btn_Login_Regist.setOnClickListener(onClickListener);
		txt_forgetPass.setOnClickListener(onClickListener);
		img_umQQ.setOnClickListener(onClickListener);
		img_umWeiXin.setOnClickListener(onClickListener);
		img_umWeiBo.setOnClickListener(onClickListener);
		txt_term.setOnClickListener(onClickListener);
		txt_privacy.setOnClickListener(onClickListener);
	}

	// 判断是登陆还是注册
	private boolean getLoginType(String strData) {
		// Calling equals on the constant makes a null strData return false, i.e. registration.
		if (ConfigUtils.LOGIN.equals(strData)) {
			return true;
		}
		return false;
	}

	// 登陆注册网络请求
	private void Login_Regist(String strData) {
		strUser = String.valueOf(edit_User.getText()); // 手机或邮箱
		strPass = String.valueOf(edit_Pass.getText()); // 密码
		// An exception from KeyUtils is only printed, and the flow continues to validation.
		try {
			desUser = KeyUtils.des2Encode(strUser);
			desPass = KeyUtils.des2Encode(strPass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (getLoginType(strData)) {
			// 登录
			if (StringUtils.isPhone(strUser) || StringUtils.isEmail(strUser)) {
				if (strPass.length() >= 6 && strPass.length() <= 16) {
					login(desUser, desPass);
				} else {
					ToastBase
							.showToast(this, getResources().getString(
									R.string.Code2001));
				}
			} else {
				ToastBase.showToast(this,
						getResources().getString(R.string.Code2001));
			}
		} else {
			// 注册
			if (StringUtils.isNumeric(strUser)) {
				// 手机
				if (StringUtils.isPhone(strUser)) {
					regist(desUser);
				} else {
					ToastBase.showToast(this, "请输入正确的手机号");
				}
			} else if (StringUtils.isEmail(strUser)) {
				regist(desUser);
			} else {
				ToastBase.showToast(this, "请输入正确的邮箱");
			}
		}
	}

	// 忘记密码请求
	private void forgetPass() {
		// Sets the shared ConfigUtils flag before the screen opens, so it is already in place when
		// ForgetPassActivity starts.
		ConfigUtils.boolFORGETPASS = true;
		OpenActivity(mContext, ForgetPassActivity.class);
	}

	// 登陆请求
	private void login(String Username, String Password) {
		// A non-null reply is parsed into LoginBean, its DES-encoded user id decoded and stored in
		// SharePreference, then TabActivity opens; if decoding throws, TabActivity still opens
		// without the id being stored.
		NetRequest.getLogin(http, mContext, Username, Password,
				new BaseNetRequest.httpCallBack() {
					@Override
					public void onSuccess(String result) {
						if (result != null) {
							LoginBean login = GsonTools.changeGsonToBean(
									result, LoginBean.class);
							String des_UserId = null;
							try {
								des_UserId = KeyUtils.des2Decode(login
										.getUserId());
								SharePreference.setUserId(mContext,
										des_UserId);
							} catch (Exception e) {
								e.printStackTrace();
							}
							OpenActivity(mContext, TabActivity.class);
						}
					}

					@Override
					public void onFailure(String msg) {
					}
				});
	}

	// 注册
	private void regist(String UserName) {
		// On success opens SendVerifyActivity, passing the raw strUser rather than the encoded
		// form.
		NetRequest.getRegist(http, mContext, UserName, 0,
				new BaseNetRequest.httpCallBack() {
					@Override
					public void onSuccess(String result) {
						OpenActivity(mContext, SendVerifyActivity.class,
								strUser);
					}

					@Override
					public void onFailure(String msg) {
					}
				});
	}

	// 监听事件
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_txt_leftBack:
				// Both edit fields release the soft keyboard before the screen finishes, so it
				// does not stay over the previous screen.
				KeyBoardUtils.closeKeybord(edit_User, mContext);
				KeyBoardUtils.closeKeybord(edit_Pass, mContext);
				finish(mContext);
				break;
			case R.id.login_regist_btn:
				// Uses the strData field, so the button acts in the mode fixed at creation.
				Login_Regist(strData);
				break;
			case R.id.login_regist_txt_forgetPass:
				forgetPass();
				break;
			// Each icon starts OAuth for its platform through the overloaded login(SHARE_MEDIA).
			case R.id.login_regist_img_umQQ:
				login(SHARE_MEDIA.QQ);
				break;
			case R.id.login_regist_img_umWeiXin:
				login(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.login_regist_img_umWeiBo:
				login(SHARE_MEDIA.SINA);
				break;
			// Both links open TermPrivacyActivity, told which text to show by the ConfigUtils
			// constant passed along.
			case R.id.login_regist_txt_term:	//服务条款
				OpenActivity(mContext, TermPrivacyActivity.class,ConfigUtils.TERM);
				break;
			case R.id.login_regist_txt_privacy:	//隐私策略
				OpenActivity(mContext, TermPrivacyActivity.class,ConfigUtils.PRIVACY);
				break;

			default:
				break;
			}
		}
	};

	// 以下为友盟登陆，添加app key
	private void initUMData() {
		// 添加微信
		addWX();
		// 添加QQ
		addQQ();
		// 添加微博
		addWB();
	}

	// 微博配置
	private void addWB() {
		// Weibo needs only an SSO handler on the controller config; its authorization result comes
		// back through onActivityResult.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
	}

	// 微信配置
	private void addWX() {
		// 微信APP_ID
		String wxappId = "YOUR_WX_APP_ID";
		// 微信APP_SECRET
		String wxappSecret = "YOUR_WX_APP_SECRET";
		// addToSocialSDK registers the handler with the Umeng SDK so mController can authorize
		// WeChat.
		UMWXHandler wxHandler = new UMWXHandler(this, wxappId, wxappSecret);
		wxHandler.addToSocialSDK();
	}

	// QQ配置
	private void addQQ() {
		// QQ APP_ID
		String qqappId = "YOUR_QQ_APP_ID";
		// QQ APP_KEY
		String qqappKey = "YOUR_QQ_APP_KEY";
		// Registers QQ with the Umeng SDK the same way as WeChat, using the QQ id and key.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, qqappId, qqappKey);
		qqSsoHandler.addToSocialSDK();
	}

	// 第三方平台登陆
	private void login(final SHARE_MEDIA platform) {
		// First step of third-party login: authorization returns a Bundle whose uid, when
		// non-empty, is saved in userID before the profile lookup; start, error and cancel are
		// only logged.
		mController.doOauthVerify(mContext, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						LogUtils.d("授权开始");
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						LogUtils.d("授权失败");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						String uid = value.getString("uid");
						LogUtils.d("&&&&&&&&uid  =============== " + uid);
						if (!TextUtils.isEmpty(uid)) {
							userID = uid;
							getUserInfo(platform);
						} else {
							showToast("授权失败...");
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						LogUtils.d("授权取消");
					}
				});
	}

	// 登陆后获取用户信息
	private void getUserInfo(final SHARE_MEDIA platform) {
		mController.getPlatformInfo(mContext, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
						LogUtils.d("获取平台开始");
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only status 200 with a non-null map proceeds. Each platform names its
						// fields differently: WeChat uses nickname and headimgurl, while Weibo and
						// QQ use screen_name and profile_image_url.
						if (status == 200 && info != null) {
							if (platform == SHARE_MEDIA.WEIXIN) {
								platformType = 2;
								name = (String) info.get("nickname");
								header = (String) info.get("headimgurl");
							}
							if (platform == SHARE_MEDIA.SINA) {
								platformType = 3;
								name = (String) info.get("screen_name");
								header = (String) info.get("profile_image_url");
							}
							if (platform == SHARE_MEDIA.QQ) {
								platformType = 1;
								name = (String) info.get("screen_name");
								header = (String) info.get("profile_image_url");
							}
							reqInfo.setHeaderUrl(header);
							reqInfo.setNickName(name);
							reqInfo.setType(platformType);
							reqInfo.setUid(userID);
							LogUtils.d("##########" + info.toString());
							// Runs only after userID, name, header and platformType are all set,
							// since OauthLogin reads those fields.
							OauthLogin();
						} else {
							LogUtils.d("网络异常");
						}
					}
				});
	}

	// 第三方登录请求
	private void OauthLogin() {
		// Handles success the same way as login: parse LoginBean, decode and store the user id,
		// then open TabActivity.
		NetRequest.getOauthLogin(http, mContext, userID, name,
				platformType, header, new BaseNetRequest.httpCallBack() {
					@Override
					public void onSuccess(String result) {
						if (result != null) {
							LoginBean login = GsonTools.changeGsonToBean(
									result, LoginBean.class);
							String des_UserId = null;
							try {
								des_UserId = KeyUtils.des2Decode(login.getUserId());
								SharePreference.setUserId(mContext,des_UserId);
							} catch (Exception e) {
								e.printStackTrace();
							}
							OpenActivity(mContext, TabActivity.class);
						}
					}

					@Override
					public void onFailure(String msg) {
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the SSO handler registered for this requestCode; a Umeng-started authorization
		// completes only once its result is forwarded here, and when no handler is found the
		// result is ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
