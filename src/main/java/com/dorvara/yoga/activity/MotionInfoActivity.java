/*
 * Shows one yoga action's details: a swipeable picture pager with dot indicators above text
 * sections for essentials, benefits, novice notes and cautions. onCreate reads the action id and
 * the "isPic" and "isAnimation" flags from the intent, then initActionData gets picture paths
 * either from the intent's "pics" list or from a table query. Both picture routes post message 1
 * to the handler, and handleMessage builds the dots and the pager adapter. A separate action-data
 * query fills the title and text views in its callback. When "isAnimation" is set, an entry
 * transition starts here and exit() later plays the matching exit transition instead of a plain
 * finish.
 */
package com.dorvara.yoga.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.adapter.MotionPagerAdapter;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.ActionDataModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.StudyActionPicTable;
import com.dorvara.yoga.dbtable.StudyActionTable;
import com.dorvara.yoga.utils.StringUtils;
import com.dorvara.yoga.weight.activity_transition.ActivityTransition;
import com.dorvara.yoga.weight.activity_transition.ExitActivityTransition;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MotionInfoActivity extends BaseActivity {

	/**
	 * One indicator dot per picture, in page order; it is only allocated when there are at least
	 * two pictures.
	 */
	private ImageView[] imageViews;
	private ImageView imageView;
	private LinearLayout group;
	private Context mContext = this;

	private TextView top_txt_Center;
	private TextView top_txt_left;
	private TextView txt_noviceT;
	private TextView txt_attentionT;
	private TextView txt_essentials;
	private TextView txt_benefit;
	private TextView txt_novice;
	private TextView txt_attention;
	private View mView;
	private ViewPager viewPage;
	private MotionPagerAdapter mPgAdapter;

	/**
	 * When true, picture paths come from the "pics" intent extra instead of the database.
	 */
	private boolean isPic = false;
	boolean isAnimation = false;

	/**
	 * Assigned only when isAnimation is true, which is also the only case in which exit() uses it.
	 */
	private ExitActivityTransition exitTransition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.motion_activity_ly,
				null);
		setContentView(view);
		initView();

		// A missing extra yields action id 0; the id is turned into a string because both table
		// queries take string keys.
		int actionId = getIntent().getIntExtra("actionId", 0);
		isPic = getIntent().getBooleanExtra("isPic", false);
		isAnimation = getIntent().getBooleanExtra("isAnimation", false);

		initView();
		initActionData(String.valueOf(actionId));

		// This runs after setContentView so the pager can be found as the transition target.
		if (isAnimation) {
			exitTransition = ActivityTransition.with(getIntent())
					.to(findViewById(R.id.motion_viewpager), view)
					.start(savedInstanceState);
		}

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

	/**
	 * Binds the header and text views, shows the back label, and hooks the pager's page listener
	 * and the back label's click handler.
	 */
	private void initView() {
		mView = findViewById(R.id.top_View);
		top_txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);
		top_txt_left = (TextView) mView.findViewById(R.id.top_txt_leftBack);

		txt_noviceT = (TextView) findViewById(R.id.motion_txt_noviceT);
		txt_attentionT = (TextView) findViewById(R.id.motion_txt_attentionT);
		txt_essentials = (TextView) findViewById(R.id.motion_txt_essentials);
		txt_benefit = (TextView) findViewById(R.id.motion_txt_benefit);
		txt_novice = (TextView) findViewById(R.id.motion_txt_novice);
		txt_attention = (TextView) findViewById(R.id.motion_txt_attention);

		top_txt_left.setVisibility(View.VISIBLE);
		top_txt_left.setText(R.string.back);

		group = (LinearLayout) findViewById(R.id.pager_viewGroup);
		viewPage = (ViewPager) findViewById(R.id.motion_viewpager);
		viewPage.setOnPageChangeListener(new MyPagerChangeListener());

		top_txt_left.setOnClickListener(onClickListener);
	}

	/**
	 * Message 1 carries the list of picture paths; a null or empty list is replaced with a new
	 * empty list, so initPicsData and the adapter always get a non-null list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1: {
				ArrayList<String> mList = (ArrayList<String>) msg.obj;
				if (mList == null || mList.size() == 0) {
					mList = new ArrayList<String>();
				}
				initPicsData(mList);
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Dots are only made for two or more pictures, so a single picture or an empty list shows
	 * none. Each dot is 20 by 20 with 15 on each side, in pixels because LinearLayout.LayoutParams
	 * takes raw sizes. Dot 0 starts with indicator_unfocus and the rest with indicator_focus,
	 * which is the same pattern onPageSelected sets for page 0.
	 */
	private void initPicsData(ArrayList<String> mList) {
		if (mList != null && mList.size() > 1) {
			imageViews = new ImageView[mList.size()];
			for (int i = 0; i < mList.size(); i++) {

				imageView = new ImageView(mContext);
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(20,
						20);
				ll.setMargins(15, 0, 15, 0);
				imageView.setLayoutParams(ll);

				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i]
							.setBackgroundResource(R.drawable.indicator_unfocus);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.indicator_focus);
				}
				group.addView(imageViews[i]);
			}
		}
		// The adapter is set on every call, including for an empty list.
		mPgAdapter = new MotionPagerAdapter(mContext, mList);
		viewPage.setAdapter(mPgAdapter);
	}

	private void initActionData(String actionId) {
		// On this route a null "pics" extra means no message is posted, so no adapter is ever set
		// on the pager.
		if (isPic) {
			ArrayList<String> mList = getIntent().getStringArrayListExtra(
					"pics");
			if (mList != null) {
				Message msg = handler.obtainMessage(1);
				msg.obj = mList;
				handler.sendMessage(msg);
			}
		} else {
			// The database result is passed through the handler rather than used in the callback,
			// so the pager is always built in handleMessage.
			StudyActionPicTable.queryActionPics(actionId,
					new DBManager.CallBackResultList<String>() {

						@Override
						public void returnResultList(List<String> result) {
							Message msg = handler.obtainMessage(1);
							msg.obj = result;
							handler.sendMessage(msg);
						}
					});
		}
		// Runs for both picture routes. Every returned row writes to the same views, so with
		// several rows the last row's values are the ones shown.
		StudyActionTable.queryActionData(actionId,
				new DBManager.CallBackResultList<ActionDataModel>() {

					@Override
					public void returnResultList(List<ActionDataModel> result) {
						if (result != null) {
							for (int i = 0; i < result.size(); i++) {
								ActionDataModel model = result.get(i);
								String title = model.getName();

								// Titles longer than 12 characters are cut to their first 12; for
								// example a 15-character name shows characters 0 to 11.
								if (title.length() > 12) {
									top_txt_Center.setText(title.substring(0,
											12));
								} else {
									top_txt_Center.setText(title);
								}
								// Empty essentials or benefit text only makes that one view
								// INVISIBLE, which keeps its space. Empty novice or caution text
								// hides both the heading and the body with GONE, which removes
								// them from the layout.
								if (StringUtils.isEmpty(model.getMark())) {
									txt_essentials.setVisibility(View.INVISIBLE);
								} else {
									txt_essentials.setText(model.getMark());
								}
								if (StringUtils.isEmpty(model.getBen())) {
									txt_benefit.setVisibility(View.INVISIBLE);
								} else {
									txt_benefit.setText(model.getBen());
								}
								if (StringUtils.isEmpty(model.getXs())) {
									txt_noviceT.setVisibility(View.GONE);
									txt_novice.setVisibility(View.GONE);
								} else {
									txt_novice.setText(model.getXs());
								}
								if (StringUtils.isEmpty(model.getAtten())) {
									txt_attentionT.setVisibility(View.GONE);
									txt_attention.setVisibility(View.GONE);
								} else {
									txt_attention.setText(model.getAtten());
								}
							}
						}
					}
				});
	}

	/**
	 * Keeps the dot row in step with the pager.
	 */
	public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// The selected page's dot gets indicator_unfocus and every other dot gets
			// indicator_focus. For example, with four dots and position 2, dot 2 gets unfocus and
			// dots 0, 1 and 3 get focus.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.indicator_unfocus);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.indicator_focus);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_txt_leftBack:
				exit();
				break;
			}
		}
	};

	/**
	 * The back key goes through exit() as well, so the exit transition also plays here when it is
	 * enabled.
	 */
	@Override
	public void onBackPressed() {
		exit();
	}

	private void exit() {
		if (isAnimation) {
			exitTransition.exit(((Activity) mContext));
		} else {
			finish();
		}
	}
}
