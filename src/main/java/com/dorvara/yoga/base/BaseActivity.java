/*
 * Base activity that screens extend: onCreate hides the title bar and soft keyboard, grabs the
 * application object, creates a BaseNetRequest for subclasses and registers the activity with
 * AppManager. It also keeps at most one progress dialog per activity, makes Umeng analytics calls
 * in onResume and onPause, and offers helpers that open or finish activities with slide
 * animations.
 */
package com.dorvara.yoga.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.receiver.CapacityReceiver;
import com.dorvara.yoga.receiver.DownloadReceiver;
import com.dorvara.yoga.utils.ViewInjectUtils;
import com.dorvara.yoga.weight.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BaseActivity extends FragmentActivity {

	public YoGaApplication application;

	private ProgressDialog proDialog;

	public BaseNetRequest http;

	private Context ctx;

	CapacityReceiver capacityReceiver;

	DownloadReceiver downloadReceiver;

	InputMethodManager manager;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// requestWindowFeature has to run before any content view is set, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		application = (YoGaApplication) getApplication();
		http = new BaseNetRequest();
		ctx = this;
		AppManager.getAppManager().addActivity(this);
		// Runs last, after the fields above are ready.
		ViewInjectUtils.inject(this);
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing so it does not outlive its activity.
		stopProgressDialog();
	}

	/**
	 * 开启等待dialog
	 */
	public void startProgressDialog() {
		// A dialog is created only when none is active; stopProgressDialog clears the instance, so
		// a later start call shows a new one.
		if (proDialog == null) {
			proDialog = new ProgressDialog(ctx).createDialog(ctx);
			proDialog.show();
		}
	}

	public void showToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int resId) {
		// Resource id 0 is never valid, so it is treated as no message, like an empty string in
		// the other overload.
		if (resId != 0) {
			Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 隐藏等待dialog
	 */
	public void stopProgressDialog() {
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
		proDialog = null;
	}

	public void OpenActivity(Context ConFrom, Class<?> ClsTo) {
		Intent intent = new Intent(ConFrom, ClsTo);
		startActivity(intent);
		// The slide-in animation is applied right after startActivity, which is when the platform
		// applies a pending transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void OpenActivity(Context ConFrom, Class<?> ClsTo, String strData) {
		Intent intent = new Intent(ConFrom, ClsTo);
		// The extras keys "strData" here and "list_intent" below are the keys the target activity
		// reads back.
		intent.putExtra("strData", strData);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void OpenActivity(Context ConFrom, Class<?> ClsTo, ArrayList<String> value) {
		Intent intent = new Intent(ConFrom, ClsTo);
		intent.putStringArrayListExtra("list_intent", value);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void finish(Context context) {
		// The context argument is unused; finishing plays the right-hand slide pair, the same one
		// used for the back key.
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override public void onBackPressed() {
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	@Override protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override protected void onPause() {
		// Analytics is paused before super.onPause and resumed after super.onResume, so the
		// session calls stay in matching pairs.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void hideInputMethods() {
	}
}
