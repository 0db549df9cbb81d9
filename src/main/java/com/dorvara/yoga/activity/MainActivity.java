/*
 * Shows a splash screen that fades in over three seconds and prepares app state while it runs.
 * When a network connection is present, it obtains a client id from the server if none is held,
 * then starts syncing practice, article, action and culture data; without a connection a toast
 * reports the error and no sync starts. When the fade ends, redirectTo opens StartVideoActivity if
 * no user id is stored, or TabActivity if one is, and finishes the splash. isForeground tracks
 * whether this screen is resumed.
 */
package com.dorvara.yoga.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.base.ToastBase;
import com.dorvara.yoga.bean.DeviceIdModel;
import com.dorvara.yoga.fragment.UpdateAppFragment;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.net.CommonApi;
import com.dorvara.yoga.net.ErrorCode;
import com.dorvara.yoga.net.NetRequest;
import com.dorvara.yoga.net.NetUtils;
import com.dorvara.yoga.net.SavePracticeListOperation;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.DataCleanUtils;
import com.dorvara.yoga.utils.KeyUtils;
import com.dorvara.yoga.utils.StringUtils;
import com.dorvara.yoga.utils.Utility;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * APP启动时显示的欢迎界面，判断网络是否连接后跳转到其他界面
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity {

	private Context mContext = this;
	UpdateAppFragment fragment;
	/**
	 * Set true in onResume and false in onPause; being static, it can be read without an instance
	 * of this activity.
	 */
	public static boolean isForeground = false;
	static final String APP_UPDATE_RECEIVER = "APP_UPDATE_RECEIVER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_main, null);
		setContentView(view);

		if (NetUtils.isNetworkConnected(mContext)) {
			getCid();
		} else {
			ToastBase.showToast(this,
					getResources().getString(R.string.neterror));
		}
		DataCleanUtils.saveAudioToSdcard(mContext);

		SharePreference.setIsAppStart(application, true);

		new ErrorCode(mContext);

		// 渐变展示启动屏
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(3000);
		view.startAnimation(aa);

		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				redirectTo();
			}
		});

		AppManager.getAppManager().addActivity(this);
	}
	
	/**
	 * 获取cid
	 */
	private void getCid() {
		// "0" marks that no client id is held yet; only then is the device id requested with the
		// current location. When an id is already held, data sync starts at once.
		if (YoGaApplication.getApp().getCid().equals("0")) {
			Utility.LoctionPoint location = Utility.getLocation(mContext);
			NetRequest.getDeviceId(http, mContext, new BaseNetRequest.httpCallBack() {
						@Override
						public void onSuccess(String result) {
							LogUtils.e("onSuccess_String:"+result);
							String clientId = null;
							try {
								DeviceIdModel parseObject = JSONObject
										.parseObject(result,
												DeviceIdModel.class);
								// The client id arrives DES-encoded; it is decoded and saved on
								// the application object and in preferences before initData, so
								// the sync calls run with the id in place. A parse or decode
								// failure is logged and sync is skipped.
								clientId = KeyUtils.des2Decode(parseObject
										.getClientId());
								String behaviorUserId = parseObject
										.getBehaviorUserId();
								YoGaApplication.getApp().setCid(clientId);
								SharePreference.setCid(mContext, clientId);
								SharePreference.setBehaviorUserId(mContext,
										behaviorUserId);
								initData();
							} catch (Exception e) {
								LogUtils.e("数据解析失败!"+e.getMessage());
								e.printStackTrace();
							}
							LogUtils.e("clientId:"+clientId);
						}

						@Override
						public void onFailure(String msg) {
							LogUtils.e("获取cad失败");
						}
					}, location.latitude, location.longitude);
		} else {
			initData();
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// 同步练习表
		SavePracticeListOperation.getPracticeList(
				YoGaApplication.getApp(), http);
		// 同步文章数据
		CommonApi.SyncArticleDatas(mContext, http, null);
		// 获取动作数据
		CommonApi.getActionNetData(mContext, http);
		// 同步文化数据
		CommonApi.SyncCultureDatas(mContext, http);
		
	}

	/**
	 * 重定向到其他界面
	 */
	private void redirectTo() {
		// With no stored user id the user goes to StartVideoActivity, otherwise straight to
		// TabActivity; finish() then removes the splash from the back stack.
		if (StringUtils.isEmpty(SharePreference.getUserId(mContext))) {
			OpenActivity(mContext, StartVideoActivity.class);
		} else {
			OpenActivity(mContext, TabActivity.class);
		}
		finish();
	}
	
	@Override
	protected void onResume() {
		isForeground = true;
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
