/*
 * A dialog-style rating screen with three buttons and a tappable background. The good-rating
 * button opens this app's page in a market app. The feedback button returns RESULT_OK with a "key"
 * extra to the caller. Every click, including the later button and the background, closes the
 * screen with a slide-down animation.
 */
package com.dorvara.yoga.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 *点赞好评的Activity
 */
public class GradeDialogActivity extends BaseActivity{

	/**
	 * The background layout; tapping it closes the dialog through the shared listener's default
	 * case.
	 */
	private LinearLayout view_ly; 
	
	private Button btn_goodGrade, btn_Tsukkomi, btn_talkLater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gradedialog_activity_ly);
		initView();
		
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {

		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	@Override
	protected void onPause() {

		MobclickAgent.onPause(this);
		super.onPause();
	}
	/**
	 * 初始化控件组件
	 */
	private void initView(){
		
		view_ly = (LinearLayout)findViewById(R.id.gradedialog_view_ly);
		btn_goodGrade = (Button)findViewById(R.id.gradedialog_btn_goodGrade);
		btn_Tsukkomi = (Button)findViewById(R.id.gradedialog_btn_Tsukkomi);
		btn_talkLater = (Button)findViewById(R.id.gradedialog_btn_talkLater);
		
		view_ly.setOnClickListener(onClickListener);
		btn_goodGrade.setOnClickListener(onClickListener);
		btn_Tsukkomi.setOnClickListener(onClickListener);
		btn_talkLater.setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.gradedialog_btn_goodGrade:
				//跳转应用市场,进行好评
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        // ActivityNotFoundException is thrown when no app handles market links. It is
		        // ignored, and the screen still closes below.
		        try {
		        	startActivity(intent);
		        } catch (ActivityNotFoundException e) {
		        	// 没有可用的应用市场
		        }
				break;
				
			case R.id.gradedialog_btn_Tsukkomi:
				/*
				 *进行吐槽反馈  
				 */
				Intent intent1 = new Intent();
				// The caller reads the "key" extra in its activity result; the value comes from
				// SystemSetActivity.requestResult.
				intent1.putExtra("key", SystemSetActivity.requestResult);
				setResult(RESULT_OK,intent1);
				break;
				
			default:
				break;
			}

			// Runs after the switch for every click, so the later button and the background simply
			// close the screen.
			finish();
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		}
	};
	
}
