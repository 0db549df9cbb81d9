/*
 * Shows a full-screen dialog with the details of the action now playing in PlayerActivity. It
 * pauses the player, reads the current action's id and image URLs, fills four titled text sections
 * from a StudyActionTable query, and pages the images in a ViewPager with a row of dot indicators.
 * initView must run before initActionData and initPicsData, because both write into the views it
 * looks up. When the dialog closes, any registered DismissListener is called after the base
 * dismissal.
 */
package com.dorvara.yoga.player;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.adapter.MotionPagerAdapter;
import com.dorvara.yoga.bean.ActionDataModel;
import com.dorvara.yoga.bean.PlayerDataEntity;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.StudyActionTable;
import com.dorvara.yoga.utils.LogPlayer;
import com.dorvara.yoga.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerActionFragment extends DialogFragment {
	private Context mContext;
	private TextView top_txt_Center;
	private TextView top_txt_left;
	private View mView;

	private TextView txt_essentialsT;
	private TextView txt_benefitT;
	private TextView txt_noviceT;
	private TextView txt_attentionT;
	private TextView txt_essentials;
	private TextView txt_benefit;
	private TextView txt_novice;
	private TextView txt_attention;
	private ImageView imageView;// 小白点图片
	private ImageView[] imageViews;// 存放于小白点图片的数组
	private LinearLayout group;// 小白点图片的容器
	private MotionPagerAdapter mPgAdapter;
	private ViewPager viewPage;
	private VideoPlayerControl mPlayControl;

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_txt_leftBack:
				dismiss();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogPlayer.e("onCreateView ");
		// 设置无标题(setStyle有效)
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 允许在此dialog之外的区域点击dismiss掉此dialog(setStyle有效)
		setCancelable(true);
		mContext = getActivity();

		View view = inflater.inflate(R.layout.player_action_activity_ly,
				container, false);
		initView(view);
		// The host activity must be a PlayerActivity or this cast throws; playback is paused for
		// as long as the details are on screen.
		PlayerActivity playerActivity = (PlayerActivity) getActivity();
		mPlayControl = playerActivity.mPlayControl;
		mPlayControl.onPause();
		PlayerDataEntity.PlayerVideo playerVideo = mPlayControl.getCurrentAction();
		int id = playerVideo.getDataId();
		List<String> path = playerVideo.getActionUrls();
		// The numeric id is turned into a string by concatenation, e.g. 12 becomes "12", because
		// the table query takes a string.
		initActionData(""+id);
		
		// A null or empty URL list is replaced with a fresh ArrayList, so the pager adapter always
		// gets a non-null list.
		if(path == null || path.size() == 0){
			path = new ArrayList<String>();
		}
		initPicsData(path);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogPlayer.e("onCreate ");
		
		setStyle(DialogFragment.STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogPlayer.e("onResume ");
	}
	

	@SuppressWarnings("deprecation")
	private void initView(View view) {
		mView = view.findViewById(R.id.top_View);
		top_txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);
		top_txt_left = (TextView) mView.findViewById(R.id.top_txt_leftBack);

		txt_essentialsT = (TextView) view.findViewById(R.id.motion_txt_essentialsT);
		txt_benefitT = (TextView) view.findViewById(R.id.motion_txt_benefitT);
		txt_noviceT = (TextView) view.findViewById(R.id.motion_txt_noviceT);
		txt_attentionT = (TextView) view.findViewById(R.id.motion_txt_attentionT);
		txt_essentials = (TextView) view.findViewById(R.id.motion_txt_essentials);
		txt_benefit = (TextView) view.findViewById(R.id.motion_txt_benefit);
		txt_novice = (TextView) view.findViewById(R.id.motion_txt_novice);
		txt_attention = (TextView) view.findViewById(R.id.motion_txt_attention);

		
		top_txt_left.setVisibility(View.VISIBLE);
		top_txt_left.setText(R.string.back);

		group = (LinearLayout) view.findViewById(R.id.pager_viewGroup);
		viewPage = (ViewPager) view.findViewById(R.id.motion_viewpager);
		// 设置滑动监听
		viewPage.setOnPageChangeListener(new MyPagerChangeListener());
		top_txt_left.setOnClickListener(onClickListener);
	}
	
	private void initPicsData(List<String> mList) {
		// Dots are only built when there are two or more images; with zero or one image there is
		// no indicator row and imageViews stays unset.
		if(mList != null && mList.size() > 1){
			imageViews = new ImageView[mList.size()];
			for (int i = 0; i < mList.size(); i++) {
				imageView = new ImageView(mContext);
				// Each dot is 20 by 20 pixels with 15 pixels on either side, so neighbouring dots
				// sit 30 pixels apart.
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(20,20);
				ll.setMargins(15, 0, 15, 0);

				imageView.setLayoutParams(ll);
				imageViews[i] = imageView;
				// The first page starts selected; the selected dot uses indicator_unfocus and
				// every other dot uses indicator_focus, the same pattern onPageSelected keeps.
				if (i == 0) {
					imageViews[i].setBackgroundResource(R.drawable.indicator_unfocus);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.indicator_focus);
				}

				group.addView(imageViews[i]);
			}
		}

		// The cast needs the list to be an ArrayList at runtime, which the empty-list replacement
		// above ensures for that case.
		mPgAdapter = new MotionPagerAdapter(mContext, (ArrayList<String>) mList);
		viewPage.setAdapter(mPgAdapter);
	}

	private void initActionData(String id) {
		StudyActionTable.queryActionData(id,
				new DBManager.CallBackResultList<ActionDataModel>() {
					@Override
					public void returnResultList(List<ActionDataModel> resultlist) {
						// Each row writes into the same views, so when several rows come back, the
						// last row's values are the ones shown.
						if (resultlist != null) {
							for (int i = 0; i < resultlist.size(); i++) {
								ActionDataModel model = resultlist.get(i);

								String string = model.getName();
								// Names longer than 8 characters are cut to their first 7: a
								// 10-character name shows 7 characters, and an 8-character name
								// shows in full.
								if (string.length() > 8) {
									top_txt_Center.setText(string.substring(0, 7));
								} else {
									top_txt_Center.setText(string);
								}

								// An empty field hides both its heading and its body; nothing in
								// this class makes them visible again.
								if (StringUtils.isEmpty(model.getMark())) {
									txt_essentialsT.setVisibility(View.GONE);
									txt_essentials.setVisibility(View.GONE);
								} else {
									txt_essentials.setText(model.getMark());
								}

								if (StringUtils.isEmpty(model.getBen())) {
									txt_benefitT.setVisibility(View.GONE);
									txt_benefit.setVisibility(View.GONE);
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
	
	public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The selected dot is reset on every pass and the others are switched over; with 3
			// pages and position 1, dot 1 gets indicator_unfocus and dots 0 and 2 get
			// indicator_focus.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.indicator_unfocus);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.indicator_focus);
				}
			}

		}
	}

	/**
	 * This listener is optional and null unless setDismissListener was called before the dialog
	 * closes.
	 */
	DismissListener mDismissListener;

	public void setDismissListener(DismissListener listener) {
		 this.mDismissListener = listener;
	 }

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mDismissListener != null) {
			mDismissListener.onDismiss(dialog);
		}
	}

	interface DismissListener {
		void onDismiss(DialogInterface dialog);
	}
}
