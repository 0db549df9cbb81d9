/*
 * Asks the user to rate a finished practice as simple, normal or hard over a background image
 * taken from the survey, sends that rating, and then moves on to RecordInfoActivity. The layout
 * and views come from the ContentView and ViewInject annotations. The survey, the source screen
 * name and a UUID arrive as intent extras, and the last two plus the practice id are passed on to
 * the next screen.
 */
package com.dorvara.yoga.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.annotation.ContentView;
import com.dorvara.yoga.annotation.ViewInject;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.PracticeSurvey;
import com.dorvara.yoga.net.NetRequest;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.KeyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

@ContentView(R.layout.player_questionnaire)
public class PlayerQuestionnaireActivity extends BaseActivity implements
		View.OnClickListener {

	Context mContext = this;
	@ViewInject(R.id.jump)
	TextView jump;
	@ViewInject(R.id.simple)
	RadioButton simple;
	@ViewInject(R.id.hard)
	RadioButton hard;
	@ViewInject(R.id.normal)
	RadioButton normal;
	@ViewInject(R.id.bg)
	ImageView bg;
	/**
	 * This default instance is replaced in onCreate by the "survey" extra, which is null if that
	 * extra is missing.
	 */
	PracticeSurvey survey = new PracticeSurvey();
	private String fromActivity;
	private String UUID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		survey = (PracticeSurvey) getIntent().getSerializableExtra("survey");
		fromActivity = getIntent().getStringExtra("fromActivity");
		UUID = getIntent().getStringExtra("UUID");
		init();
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

	private void init() {
		// Loads the survey's image URL into the background view through the shared ImageLoader
		// instance.
		ImageLoader.getInstance().displayImage(survey.getSurveyUrl(), bg);
		hard = (RadioButton) findViewById(R.id.hard);
		simple.setOnClickListener(this);
		normal.setOnClickListener(this);
		hard.setOnClickListener(this);
		jump.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The skip button clears isSend so nothing is sent; the three difficulty buttons set level
		// 100, 200 or 300 before the survey is sent.
		boolean isSend = true;
		if (survey != null) {
			switch (v.getId()) {
			case R.id.jump:
				isSend = false;
				break;
			case R.id.simple:
				survey.setLevel(100);
				break;
			case R.id.normal:
				survey.setLevel(200);
				break;
			case R.id.hard:
				survey.setLevel(300);
				break;
			}
			if (isSend)
				sendSurvey();
		}
		// The next screen is opened for every click, whether or not a rating was sent.
		Intent intent = new Intent(mContext, RecordInfoActivity.class);
		intent.putExtra("fromActivity", fromActivity);
		intent.putExtra("UUID", UUID);
		// getPracticeId returns a string that must hold a whole number, or Integer.parseInt throws
		// NumberFormatException.
		intent.putExtra("practiseId", Integer.parseInt(survey.getPracticeId()));
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	/**
	 * Fills in the survey's UUID, session, encoded user id and current date, then sends it with no
	 * response callback. If the try block throws, the trace is printed and the request still goes
	 * out with only the fields set before the failure.
	 */
	private void sendSurvey() {
		try {
			survey.setUuid(YoGaApplication.getApp().getGenerationUUID());
			survey.setSessionId(YoGaApplication.getApp().getSessionId());
			// The stored user id is encoded with KeyUtils.des2Encode before it is sent.
			survey.setUserId(KeyUtils.des2Encode(SharePreference
					.getUserId(mContext)));
			survey.setDate(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetRequest.sendPracticeSurvey(http, mContext, survey, null);
	}

}
