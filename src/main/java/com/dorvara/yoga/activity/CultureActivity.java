/*
 * Shows a grid of culture items for the id and title passed in the starting intent. onCreate reads
 * both extras and sets up the top bar with the title and a back button. It then runs AsyncData,
 * which queries CultureTable off the main thread and puts the resulting list into a new
 * CultureAdapter on the grid. Page resume and pause are reported to MobclickAgent.
 */
package com.dorvara.yoga.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.adapter.CultureAdapter;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.CultureDataModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.CultureTable;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CultureActivity extends BaseActivity {
	private int id;
	private String title;
	private CultureAdapter cultureAdapter;
	private GridView gridView;
	private View topView;
	private TextView txtCenter, txtBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.culture_activity_layout);
		// Defaults to 0 when the extra is absent; the id is the filter passed to
		// CultureTable.queryData.
		id = getIntent().getIntExtra("id", 0);
		title = getIntent().getStringExtra("title");
		initView();
		new AsyncData().execute();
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

	private void initView() {
		topView = findViewById(R.id.top_View);
		txtCenter = (TextView) topView.findViewById(R.id.top_txt_center);
		txtBack = (TextView) topView.findViewById(R.id.top_txt_leftBack);
		gridView = (GridView) findViewById(R.id.culture_gridView);
		// A transparent selector stops the grid from drawing a highlight on pressed items.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		txtCenter.setText(title);
		txtBack.setText(getResources().getString(R.string.back));
		txtBack.setVisibility(View.VISIBLE);
		txtBack.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_txt_leftBack:
				finish();
				break;

			default:
				break;
			}
		}
	};

	// 后台读取文化数据，完成后填充列表
	private class AsyncData extends AsyncTask<String, Integer, List<CultureDataModel>> {
		/**
		 * Written by the query callback and returned by doInBackground as the task's result.
		 */
		List<CultureDataModel> list;

		@Override
		protected List<CultureDataModel> doInBackground(String... params) {
			CultureTable.queryData(id, new DBManager.CallBackResultList<CultureDataModel>() {
				@Override
				public void returnResultList(List<CultureDataModel> result) {
					// A null or empty result is replaced by a new empty list, so the adapter is
					// given a list object rather than null.
					if (result == null || result.size() < 1) {
						list = new ArrayList<>();
					} else {
						list = result;
					}
				}
			});
			return list;
		}

		@Override
		protected void onPostExecute(List<CultureDataModel> result) {
			super.onPostExecute(result);
			// Runs on the main thread; a new adapter is built and set on the grid each time the
			// task finishes.
			cultureAdapter = new CultureAdapter(CultureActivity.this, result);
			gridView.setAdapter(cultureAdapter);
		}
	}
}
