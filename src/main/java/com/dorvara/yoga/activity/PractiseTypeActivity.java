/*
 * Lists the practice categories for the user to pick from, with a title chosen by the "type" extra
 * ("select plan" for PLAN, "select practice" otherwise). On create it starts
 * SavePracticeListOperation.getPracticeList and queries PracticeTypeTable once. The query callback
 * refills listData and posts message 1. The handler moves the "热门" category to the top and
 * refreshes the adapter. The back label finishes the screen.
 */
package com.dorvara.yoga.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.adapter.PractiseTypeAdapter;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.PracticeTypeDataEntity;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.PracticeTypeTable;
import com.dorvara.yoga.net.SavePracticeListOperation;
import com.dorvara.yoga.utils.ConfigUtils;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习类型
 * 
 */
public class PractiseTypeActivity extends BaseActivity {
	private PractiseTypeAdapter adapter;
	private ListView listView;
	/**
	 * Shared with the adapter from initView on; queryDb fills it and the handler reorders it in
	 * place.
	 */
	private ArrayList<PracticeTypeDataEntity> listData;
	private View mView;
	private TextView top_txt_left, top_txt_Center;
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practise_type_activity_layout);
		// initView needs the "type" extra for both the title and the adapter, and must run before
		// queryDb because it creates listData.
		initView(getIntent().getStringExtra("type"));
		// Loaded once per creation; unlike the full practice list, this screen does not reload in
		// onResume.
		queryDb();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending message 1 so the adapter is not refreshed after destruction.
		mhandler.removeCallbacksAndMessages(null);
	}

	/**************
	 * 查询练习分类
	 **************/
	private void queryDb() {
		SavePracticeListOperation.getPracticeList(this.getApplicationContext(), http);
		PracticeTypeTable.query(new DBManager.CallBackResultList<PracticeTypeDataEntity>() {

			@Override
			public void returnResultList(List<PracticeTypeDataEntity> result) {
				LogUtils.e("练习分类:" + result.size());
				// Clear before addAll so the list holds only this query's rows.
				listData.clear();
				listData.addAll(result);
				mhandler.sendEmptyMessage(1);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Here the reordering happens in the handler, e.g. [A, 热门] becomes [热门, A] before
				// setData.
				for (int i = 0; i < listData.size(); i++) {
					if (listData.get(i).getName().equals("热门")) {
						PracticeTypeDataEntity practiceTypeDataEntity = listData.get(i);
						listData.remove(i);
						listData.add(0, practiceTypeDataEntity);
					}
				}
				adapter.setData(listData);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	private void initView(String type) {
		mView = this.findViewById(R.id.top_View);
		top_txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);
		top_txt_left = (TextView) mView.findViewById(R.id.top_txt_leftBack);
		top_txt_left.setVisibility(View.VISIBLE);
		top_txt_left.setText(R.string.back);
		// Calling equals on the constant lets a missing (null) extra fall through to the default
		// practice title.
		if (ConfigUtils.PRACTICE.equals(type)) {
			top_txt_Center.setText(R.string.selectPractise);
		} else if (ConfigUtils.PLAN.equals(type)) {
			top_txt_Center.setText(R.string.selectPlan);
		} else {
			top_txt_Center.setText(R.string.selectPractise);
		}
		listView = (ListView) findViewById(R.id.practise_type_listview);
		listData = new ArrayList<PracticeTypeDataEntity>();
		// The same type string is handed to the adapter along with the shared list.
		adapter = new PractiseTypeAdapter(mContext, listData, type);
		listView.setAdapter(adapter);

		top_txt_left.setOnClickListener(onClickListener);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_txt_leftBack:
				finish(mContext);
				break;

			default:
				break;
			}
		}
	};

}
