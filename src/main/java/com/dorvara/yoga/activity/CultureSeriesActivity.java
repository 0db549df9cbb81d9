/*
 * Shows a list of culture series items read from the local database. onCreate clears a culture
 * flag in shared preferences, starts a network sync through CommonApi with the base class's http
 * object, sets up the title bar, then runs AsyncData. AsyncData queries CultureSeriesTable off the
 * UI thread and hands the list to a CultureSeriesAdapter on the UI thread.
 */
package com.dorvara.yoga.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.adapter.CultureSeriesAdapter;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.CultureSeriesModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.CultureSeriesTable;
import com.dorvara.yoga.net.CommonApi;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Yoga 之  Web文化
 */
public class CultureSeriesActivity extends BaseActivity {

	// 控件
	private TextView txtCenter, txtBack;
	private View topView;

	private ListView listView;
    private CultureSeriesAdapter cultureSeriesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cultureseries_activity_layout);

		// Cleared each time this screen is created.
		SharePreference.setIsYogaCulture(this, false);

		// The list below is read from the local table rather than from this sync's reply, so it
		// shows whatever the table holds when the query runs.
		CommonApi.SyncCultureDatas(this, http);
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

        listView = (ListView)findViewById(R.id.cultureSeries_listView);

		// 设置抬头
		txtCenter.setText(getResources().getString(R.string.yujiawenhuake));
		txtBack.setText(getResources().getString(R.string.back));

		txtBack.setVisibility(View.VISIBLE);
		txtBack.setOnClickListener(onClickListener);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_txt_leftBack:
				finish();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Runs the table query in doInBackground and binds the adapter in onPostExecute, which runs on
	 * the UI thread.
	 */
	private class AsyncData extends AsyncTask<String, Integer, List<CultureSeriesModel>> {
		List<CultureSeriesModel> list;

		@Override
		protected List<CultureSeriesModel> doInBackground(String... params) {

			CultureSeriesTable.queryData(new DBManager.CallBackResultList<CultureSeriesModel>() {
				@Override
				public void returnResultList(List<CultureSeriesModel> result) {
                    // A null or empty query result becomes an empty list, so the adapter always
                    // receives a non-null list from the callback.
                    if (result != null && result.size() >= 1) {
                        list = result;
                    } else {
                        list = new ArrayList<>();
                    }
				}
			});

			// Returns whatever the query callback stored in the list field.
			return list;
		}

		@Override
		protected void onPostExecute(List<CultureSeriesModel> result) {

			super.onPostExecute(result);
            cultureSeriesAdapter = new CultureSeriesAdapter(CultureSeriesActivity.this,result);
            listView.setAdapter(cultureSeriesAdapter);
		}
	}
}
