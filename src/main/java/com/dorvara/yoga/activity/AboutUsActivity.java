/*
 * Shows the about screen, with a top bar holding a back button and a title, the app name plus the
 * version name read from the application's package info, and two tappable rows. Tapping the weibo
 * row opens TermPrivacyActivity with a web address as the htmlURL extra. Tapping the weixin row
 * copies a fixed account name to the clipboard and confirms it with a toast. The activity
 * registers itself with AppManager on creation and reports page resume and pause to MobclickAgent.
 */
package com.dorvara.yoga.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.base.ToastBase;
import com.umeng.analytics.MobclickAgent;

/**
 *         关于我们
 */
public class AboutUsActivity extends BaseActivity {
	/**
	 * Set when the field is initialized to this activity; used as the Context for the intent and
	 * for finish(Context).
	 */
	private Context mContext = this;
	private View mView;
	private YoGaApplication yogaApp;
	private TextView txt_Back, txt_title, txt_version, txt_weibo, txt_weixin;
	/**
	 * Stays null until the first copy; copyText fetches the service once and reuses it on later
	 * taps.
	 */
	private ClipboardManager mClipboard = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_activity_ly);
		// Must run before initView, because initView reads the version name through this
		// application object.
		yogaApp = (YoGaApplication) getApplication();
		initView();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		// 友盟统计 页面开始
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 友盟统计页面关闭时间
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initView() {
		mView = findViewById(R.id.top_View);
		txt_Back = (TextView) mView.findViewById(R.id.top_txt_leftBack);
		txt_title = (TextView) mView.findViewById(R.id.top_txt_center);
		txt_version = (TextView) findViewById(R.id.aboutus_txt_version);
		txt_weibo = (TextView) findViewById(R.id.aboutus_txt_weibo);
		txt_weixin = (TextView) findViewById(R.id.aboutus_txt_weixin);
		txt_Back.setVisibility(View.VISIBLE);
		txt_Back.setText(R.string.back);
		txt_title.setText(R.string.aboutUS);
		// Builds the app name, a space, a tab, then "V" and the version name, so a version name of
		// "1.2" gives the name followed by " \t V1.2".
		txt_version.setText(getResources().getString(R.string.app_name) + " \t V"
				+ yogaApp.getPackageInfo().versionName);
		txt_Back.setOnClickListener(onClickListener);
		txt_weibo.setOnClickListener(onClickListener);
		txt_weixin.setOnClickListener(onClickListener);
	}

	private android.view.View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_txt_leftBack:
				finish(mContext);
				break;
			case R.id.aboutus_txt_weibo:
				// Sends an empty strData and the profile page address as htmlURL; the slide-left
				// animation is set right after startActivity so it applies to this transition.
				Intent u_intent = new Intent(mContext, TermPrivacyActivity.class);
				u_intent.putExtra("strData", "");
				u_intent.putExtra("htmlURL", "http://weibo.example/u/1000000000?topnav=1&wvr=6&topsug=1");
				startActivity(u_intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.aboutus_txt_weixin:
				copyText();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 复制微信号
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyText() {
		// The service is looked up only on the first call and cached in the field.
		if (mClipboard == null) {
			mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		}
		// Each tap replaces the primary clip with the same plain-text label and value, then shows
		// the same confirmation toast.
		ClipData clip = ClipData.newPlainText("lable", "sample-account");
		mClipboard.setPrimaryClip(clip);
		ToastBase.showToast(AboutUsActivity.this, "已将  “sample-account” 成功复制");
	}
}
