/*
 * Shows every practice grouped under sticky section headers, reloading the data from the local
 * database each time the screen resumes. queryDb chains three asynchronous PracticeTable queries
 * (types, then a type-to-practice map, then the practice data per type), each started from the
 * previous one's callback. The final callback refills the list the adapter already holds, moves
 * the "热门" section to the front and posts message 1. The handler then refreshes the adapter on the
 * thread that built it. The header decoration is invalidated whenever the adapter reports a
 * change.
 */
package com.dorvara.yoga.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.adapter.PractiseDetailedAdapter;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.PracticeTypeDataEntity;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.PracticeTable;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.weight.myrecyclerview.SectionedSpanSizeLookup;
import com.dorvara.yoga.weight.stickyheadersview.view.RecyclerItemClickListener;
import com.dorvara.yoga.weight.stickyheadersview.view.StickyRecyclerHeadersDecoration;
import com.dorvara.yoga.weight.stickyheadersview.view.StickyRecyclerHeadersTouchListener;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询所有练习
 * 
 */
@SuppressLint("HandlerLeak")
public class PractiseDetailedActivity extends BaseActivity {
	private PractiseDetailedAdapter detailedAdapter;
	private RecyclerView detail_listView;
	private View mView;
	private TextView top_txt_back, top_txt_title;
	private Context mContext = this;
	/**
	 * Start time taken by queryDb and read by the handler to log the load cost;
	 * currentThreadTimeMillis counts CPU time of the calling thread, not wall-clock time.
	 */
	private long first;
	/**
	 * The one list object handed to the adapter in initView; loads change its contents but never
	 * replace it.
	 */
	private List<PracticeTypeDataEntity> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practise_detailed_activity_ly);
		// initView must run first because it creates lists and detailedAdapter, which queryDb and
		// the handler use from onResume on.
		initView();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Loading here rather than in onCreate refreshes the data every time the screen comes back
		// to the foreground.
		queryDb();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending message 1 so the handler does not update the adapter after the activity
		// is destroyed.
		mhandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 查询练习数据
	 */
	private void queryDb() {
		first = SystemClock.currentThreadTimeMillis();
		// 查询练习分类(所有练习)
		PracticeTable.queryAllPracticeType(new DBManager.CallBackResultList<PracticeTypeDataEntity>() {

			@Override
			public void returnResultList(final List<PracticeTypeDataEntity> typeLists) {
				// 查询所有练习关系
				PracticeTable.queryAllPracticeRelation(typeLists, new DBManager.CallBackResultMap<Integer, List<Integer>>() {

					@Override
					public void returnResultList(Map<Integer, List<Integer>> maps) {
						// 查询所有分类的练习列表
						PracticeTable.queryAllPracticeDate(typeLists, maps, new DBManager.CallBackResultList<PracticeTypeDataEntity>() {

							@Override
							public void returnResultList(final List<PracticeTypeDataEntity> result) {
								// Clearing first makes a repeated resume replace the rows instead
								// of appending a second copy.
								lists.clear();
								lists.addAll(result);
								// Moves the "热门" entry to index 0, e.g. [A, 热门, B]: at i=1 the
								// remove gives [A, B] and the insert gives [热门, A, B], and the
								// loop goes on at B.
								for (int i = 0; i < lists.size(); i++) {
									if (lists.get(i).getName().equals("热门")) {
										PracticeTypeDataEntity practiceTypeDataEntity = lists.get(i);
										lists.remove(i);
										lists.add(0, practiceTypeDataEntity);
									}
								}
								// The adapter is only touched from the handler, not from inside
								// this callback.
								mhandler.sendEmptyMessage(1);
							}
						});
					}
				});
			}
		});
	}

	private void initView() {
		mView = this.findViewById(R.id.top_View);
		top_txt_back = (TextView) mView.findViewById(R.id.top_txt_leftBack);
		top_txt_title = (TextView) mView.findViewById(R.id.top_txt_center);
		top_txt_back.setVisibility(View.VISIBLE);
		top_txt_back.setText(R.string.back);
		top_txt_title.setText("全部练习");
		detail_listView = (RecyclerView) findViewById(R.id.practisedetailed_listView);
		lists = new ArrayList<>();
		detailedAdapter = new PractiseDetailedAdapter(mContext, lists, SharePreference.getUserId(application));
		detail_listView.setAdapter(detailedAdapter);

		// A single span; the section lookup gets both adapter and manager so it can size rows
		// against them.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
		SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(detailedAdapter, layoutManager);
		layoutManager.setSpanSizeLookup(lookup);
		detail_listView.setLayoutManager(layoutManager);
		final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(detailedAdapter);
		detail_listView.addItemDecoration(headersDecor);
		detailedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				// Sticky headers are cached by the decoration, so they must be rebuilt after
				// notifyDataSetChanged or stale titles would remain.
				headersDecor.invalidateHeaders();
			}
		});

		StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(detail_listView, headersDecor);
		touchListener.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
			@Override
			public void onHeaderClick(View header, int position, long headerId) {
			}
		});

		detail_listView.addOnItemTouchListener(touchListener);
		detail_listView.addOnItemTouchListener(new RecyclerItemClickListener(PractiseDetailedActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
			}
		}));

		top_txt_back.setOnClickListener(onClickListener);

	}

	/**
	 * Created while the activity is constructed, so with no Looper argument it runs handleMessage
	 * on that thread's looper.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				detailedAdapter.setData(lists);
				detailedAdapter.notifyDataSetChanged();
				// Logs the row count and the thread-time difference since queryDb started.
				LogUtils.e("查询练习所有数据:" + lists.size() + " cost time:" + (SystemClock.currentThreadTimeMillis() - first));
				break;

			default:
				break;
			}
		}

	};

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
