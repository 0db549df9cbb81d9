/*
 * Shows daily yoga articles as swipeable pages in a ViewFlow, with left and right arrow buttons
 * for stepping between them. onCreate builds the views and an adapter over an initially empty
 * list, then asks DailyArticlesTable for the articles. The result is passed through mHandler,
 * which swaps it into mList and the adapter. The page-switch listener and the arrow clicks share
 * pagerIndex, so the arrows step from the page last reported as shown, and mList's size decides
 * when the right arrow hides.
 */
package com.dorvara.yoga.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.adapter.YogaDripViewFlowAdapter;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.ArticleModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.DailyArticlesTable;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.weight.viewflow.ViewFlow;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class YogaDripActivity extends BaseActivity {
	private Context mContext = this;
	private ViewFlow yoga_drip_viewFlow;
	private ImageView yoga_drip_left, yoga_drip_right;
	private View mView;
	private TextView top_txt_Center, top_txt_left;
	private YogaDripViewFlowAdapter adapter;
	List<ArticleModel> mList;
	/**
	 * Index of the page last reported by onSwitched; the arrow handlers move it by one and select
	 * that page.
	 */
	private int pagerIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_yoga_drip_activity);
		mList = new ArrayList<ArticleModel>();
		SharePreference.setIsYogaDripMsg(mContext, false);
		initView();
		// initView runs first because the handler writes into the adapter that initView creates.
		queryDb();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);// 友盟统计
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a query result still queued on mHandler, so it is not applied to the views after
		// the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 查询数据库
	 */
	private void queryDb() {
		// Passes a null article id, where the detail screen passes one to fetch a single article.
		// The list is forwarded as message 1 instead of being applied here, so the adapter is
		// touched only on mHandler's thread.
		DailyArticlesTable.queryYogaDripList(null,
				new DBManager.CallBackResultList<ArticleModel>() {
					@Override
					public void returnResultList(List<ArticleModel> result) {
						LogUtils.e("数据库查询.瑜伽点滴数据:" + result.size());
						Message msg = mHandler.obtainMessage(1, result);
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * 初始化控件
	 */

	private void initView() {
		mView = findViewById(R.id.top_View);
		mView.setBackgroundResource(R.drawable.shape_diandi_top);
		top_txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);
		top_txt_left = (TextView) mView.findViewById(R.id.top_txt_leftBack);
		mView.findViewById(R.id.div).setVisibility(View.GONE);

		Drawable img = getResources().getDrawable(R.drawable.back_white);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		top_txt_left.setCompoundDrawables(img, null, null, null);
		top_txt_left.setVisibility(View.VISIBLE);
		top_txt_left.setText(R.string.back);
		top_txt_left.setTextColor(getResources().getColor(R.color.white));

		top_txt_Center
				.setText(getResources().getString(R.string.yujiadiandi));
		top_txt_Center.setTextColor(getResources().getColor(R.color.white));
		yoga_drip_viewFlow = (ViewFlow) findViewById(R.id.yoga_drip_viewFlow);
		yoga_drip_left = (ImageView) findViewById(R.id.yoga_drip_left);
		yoga_drip_right = (ImageView) findViewById(R.id.yoga_drip_right);

		// The adapter starts on the empty mList and is refilled when the query result reaches
		// mHandler.
		adapter = new YogaDripViewFlowAdapter(mContext, mList);
		yoga_drip_viewFlow.setAdapter(adapter);
		setListener();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// mList is replaced rather than filled, so the end check in onSwitched uses the
				// size of the loaded list.
				mList = (List<ArticleModel>) msg.obj;
				adapter.setDate(mList);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * 设置监听
	 */
	private void setListener() {
		top_txt_left.setOnClickListener(onClickListener);
		yoga_drip_left.setOnClickListener(onClickListener);
		yoga_drip_right.setOnClickListener(onClickListener);
		yoga_drip_viewFlow
				.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
					@Override
					public void onSwitched(View view, int position) {
						LogUtils.e("---------arg1:--" + position);
						// Hides the arrow that would leave the list: for five articles, position 0
						// shows only the right arrow, position 4 only the left, and positions 1 to
						// 3 show both.
						if (position == 0) {
							yoga_drip_left.setVisibility(View.GONE);
							yoga_drip_right.setVisibility(View.VISIBLE);
						} else if (position == mList.size() - 1) {
							yoga_drip_left.setVisibility(View.VISIBLE);
							yoga_drip_right.setVisibility(View.GONE);
						} else {
							yoga_drip_left.setVisibility(View.VISIBLE);
							yoga_drip_right.setVisibility(View.VISIBLE);
						}
						pagerIndex = position;
					}
				});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_txt_leftBack:
				finish(mContext);
				break;
			case R.id.yoga_drip_left:
				// Moves one page back from pagerIndex and selects that page in the ViewFlow.
				pagerIndex--;
				yoga_drip_viewFlow.setSelection(pagerIndex);
				break;
			case R.id.yoga_drip_right:
				pagerIndex++;
				yoga_drip_viewFlow.setSelection(pagerIndex);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onStop() {

		super.onStop();
	}

}
