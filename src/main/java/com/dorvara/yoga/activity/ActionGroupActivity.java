/*
 * Shows a searchable list of yoga actions, grouped into sections with sticky headers in a
 * two-column grid; a sort popup chooses grouping by effect, by pose or by difficulty level. Each
 * DataRank call requests network data through CommonApi, then queries a local table with the
 * current search text. The query callback starts AsyncTaskLevelSort, which buckets the rows into
 * StudyActionTypeModel sections, sorts them by order and hands them to CountSectionAdapter.
 * POP_BTN_TYPE holds the current mode and is shared by the popup handlers, the search header
 * listener and the task. The search field and the delete icon come later from the adapter's header
 * view through HeadViewListener, so they stay null until that header is created.
 */
package com.dorvara.yoga.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.adapter.CountHeaderViewLayoutViewHolder;
import com.dorvara.yoga.adapter.CountSectionAdapter;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.ActionDataModel;
import com.dorvara.yoga.bean.StudyActionTypeModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.StudyActionTable;
import com.dorvara.yoga.dbtable.StudyEffectTable;
import com.dorvara.yoga.dbtable.StudyPoseTable;
import com.dorvara.yoga.net.CommonApi;
import com.dorvara.yoga.utils.KeyBoardUtils;
import com.dorvara.yoga.weight.PopWindowView;
import com.dorvara.yoga.weight.myrecyclerview.SectionedSpanSizeLookup;
import com.dorvara.yoga.weight.stickyheadersview.view.RecyclerItemClickListener;
import com.dorvara.yoga.weight.stickyheadersview.view.StickyRecyclerHeadersDecoration;
import com.dorvara.yoga.weight.stickyheadersview.view.StickyRecyclerHeadersTouchListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 *瑜珈动作
 */
@SuppressLint({"HandlerLeak","UseSparseArrays"}) 
public class ActionGroupActivity extends BaseActivity {
	// These three values are what POP_BTN_TYPE can hold and are the case labels both in DataRank
	// and in the background grouping.
	private static final int POP_BTN_LEVEL = 0;
	private static final int POP_BTN_QUALITY = 1;
	private static final int POP_BTN_OPPOSE = 2;
	private int POP_BTN_TYPE = POP_BTN_LEVEL;// 弹框按钮类型 0：效果排序；1：体式排序；2：难度级别排序
	private Context mContext;
	private View mView;
	private TextView txt_Back, top_txt_Center, top_txt_right;
	private RecyclerView expandlistView;
	private CountSectionAdapter adapter;
	private List<StudyActionTypeModel> actionTypes;
	private PopWindowView popView;
	private View frameLay;
	private EditText edit_search;
	private ImageView img_deleteKeyWords;
	// Must be built before setupRecycler hands it to the adapter; initView calls initHeadListener
	// first for this reason.
	private CountHeaderViewLayoutViewHolder.HeadViewListener mListener;
	// Maps a group key (effect id, pose id or level bucket) to its actions; a new map is assigned
	// on every task run.
	private HashMap<Integer, List<ActionDataModel>> actionTypeRefMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actiongroup_fragment_layout);
		mContext = this;
		CommonApi.getActionNetData(mContext,http);//拉取网络数据
		initView();
		// Runs the first query in the default effect mode; edit_search is still null here, so the
		// keyword is empty.
		DataRank(POP_BTN_TYPE); 
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// Picks one of three query methods by mode. Any other value only triggers the network request,
	// and the list is left unchanged.
	private void DataRank(int Type) {//各种排序方式
		CommonApi.getActionNetData(mContext,http);
		switch (Type) {
		case POP_BTN_LEVEL://瑜珈效果模式排序
			getEffectSort();
			break;
		case POP_BTN_QUALITY://瑜伽体式模式排序
			getPoseSort();
			break;
		case POP_BTN_OPPOSE://难度级别排序
			getDBData();
			break;
		}
	}

	private void initView() {
		initHeadListener();
		popView = new PopWindowView(mContext);
		mView = findViewById(R.id.top_View);
		frameLay = mView.findViewById(R.id.top_framelay_right);
		top_txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);
		top_txt_right = (TextView) mView.findViewById(R.id.top_txt_right);
		txt_Back = (TextView) mView.findViewById(R.id.top_txt_leftBack);
		expandlistView = (RecyclerView) findViewById(R.id.study_expandListView);
		actionTypes = new ArrayList<>();
		setupRecycler();
		txt_Back.setVisibility(View.VISIBLE);
		txt_Back.setText(R.string.back);
		top_txt_Center.setText(R.string.study);
		top_txt_right.setText(R.string.rank);
		top_txt_right.setVisibility(View.VISIBLE);
		frameLay.setOnClickListener(onClickListener);
		txt_Back.setOnClickListener(onClickListener);
	}

	// 设置listener
	private void initHeadListener() {
		mListener = new CountHeaderViewLayoutViewHolder.HeadViewListener() {
			@Override
			public void OnCreateView(EditText edit, ImageView delete) {
				edit_search = edit;// 搜索文字内容
				img_deleteKeyWords = delete;
			}

			@Override
			public void OnTextChange(android.text.Editable s) { 
				// The clear icon is visible only while the search text is non-empty.
				if(s.toString().length()>0){
					img_deleteKeyWords.setVisibility(View.VISIBLE); 
				}else{
					img_deleteKeyWords.setVisibility(View.GONE);
				}
			}

			@Override
			public Boolean OnTextKey(View view, int keyCode, KeyEvent keyEvent) { 
				// Enter closes the keyboard and reruns the query for the current mode with the new
				// text. Back and delete return false, and every other key, Enter included, returns
				// true.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {// 回车键
					KeyBoardUtils.closeKeybord(edit_search,mContext);
					DataRank(POP_BTN_TYPE);
				} else {
					if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键
						return false;
					} else if (keyCode == KeyEvent.KEYCODE_DEL) {
						return false;
					}
				}
				return true;
			}

			@Override
			public void OnTextDelete(View view) {
				// The text is cleared before DataRank so the rerun query uses an empty keyword and
				// lists all rows again.
				edit_search.setText("");
				img_deleteKeyWords.setVisibility(View.GONE);
				DataRank(POP_BTN_TYPE);
			}
		};// end
	}

	// 设置列表
	protected void setupRecycler() {
		adapter = new CountSectionAdapter(mContext, actionTypes);
		adapter.setViewHolderListener(mListener);
		expandlistView.setAdapter(adapter);
		// Two columns per row; SectionedSpanSizeLookup gets both the adapter and the manager so it
		// can set a span size for each position.
		GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
		SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(adapter, layoutManager);
		layoutManager.setSpanSizeLookup(lookup);
		expandlistView.setLayoutManager(layoutManager);
		// headerView吸边处理
		final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
		expandlistView.addItemDecoration(headersDecor);
		// The decoration caches header views, so they are rebuilt on each full data change, which
		// onPostExecute triggers through notifyDataSetChanged.
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				//仅当列表项有更新时候调用
				headersDecor.invalidateHeaders();
			}
		});
		//headers点击事件，空处理
		final StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(expandlistView, headersDecor);
		// Header taps and item taps are wired up, but both handlers do nothing.
		touchListener.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
			@Override
			public void onHeaderClick(View header, int position, long headerId) { 
			}
		});
		//item点击事件
		expandlistView.addOnItemTouchListener(touchListener);
		expandlistView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				
			}
		}));
	}

	/**
	 * 难度级别排序
	 * 
	 */
	private void getDBData() { 
		// Stays empty while the search field has not been created yet; otherwise the trimmed text
		// is used.
		String keyWords = "";
		if (edit_search != null) {
			keyWords = edit_search.getText().toString()
					.trim();
		}
		// String.valueOf returns the same text for a non-null String, so the keyword passed on is
		// the trimmed search text.
		keyWords = String.valueOf(keyWords);
		// The callback passes POP_BTN_TYPE as it is when the callback runs, and the task groups
		// the rows by that mode.
		StudyActionTable.queryAllData(keyWords, new DBManager.CallBackResultList<ActionDataModel>() {
				@Override
				public void returnResultList(
						List<ActionDataModel> result) { 
					new AsyncTaskLevelSort(POP_BTN_TYPE,result).execute();
				}
			});
	}

	/**
	 * 瑜珈效果模式排序
	 */
	private void getEffectSort() {
		String keyWords = "";
		if (edit_search != null) {
			keyWords = edit_search.getText().toString()
					.trim();
		}
		keyWords = String.valueOf(keyWords);
		// Rows come from the effect table filtered by the keyword and are grouped in the
		// background by effect id.
		StudyEffectTable.queryListWithKeyWord(keyWords,
				new DBManager.CallBackResultList<ActionDataModel>() {
					@Override
					public void returnResultList(
							List<ActionDataModel> result) { 
						new AsyncTaskLevelSort(POP_BTN_TYPE,result).execute();
					}
				});

	}

	/**
	 * 瑜伽体式模式排序
	 */
	private void getPoseSort() {
		String keyWords = "";
		if (edit_search != null) {
			keyWords = edit_search.getText().toString()
					.trim();
		}
		keyWords = String.valueOf(keyWords);
		// Rows come from the pose table filtered by the keyword and are grouped in the background
		// by pose id.
		StudyPoseTable.queryList(keyWords, new DBManager.CallBackResultList<ActionDataModel>() {
					@Override
					public void returnResultList(
							List<ActionDataModel> result) { 
						new AsyncTaskLevelSort(POP_BTN_TYPE,result).execute();
					}
				});
	} 
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private android.view.View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_txt_leftBack:
				finish();
				break;
			case R.id.top_framelay_right:
				// showPopWindow receives one click handler per sort option plus the current mode.
				// Each handler stores its mode in POP_BTN_TYPE, dismisses the popup, and then
				// reruns DataRank so the new grouping is loaded.
				popView.showPopWindow(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 瑜珈效果
						POP_BTN_TYPE = POP_BTN_LEVEL;
						popView.disPopWindow();
						DataRank(POP_BTN_TYPE);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 瑜珈体式
						POP_BTN_TYPE = POP_BTN_QUALITY;
						popView.disPopWindow();
						DataRank(POP_BTN_TYPE);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 难度级别
						POP_BTN_TYPE = POP_BTN_OPPOSE;
						popView.disPopWindow();
						DataRank(POP_BTN_TYPE);
					}
				}, POP_BTN_TYPE);
				break;
			case R.id.study_img_deletesearch://删除搜索文字
				// Clears the search text and hides the clear icon before requerying, the same way
				// OnTextDelete does.
				edit_search.setText("");
				img_deleteKeyWords.setVisibility(View.GONE); 
				DataRank(POP_BTN_TYPE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 异步取数据
	 */ 
	private class AsyncTaskLevelSort extends AsyncTask<String, Integer, List<StudyActionTypeModel>> {
		/**
		 * The grouping mode is fixed when the task is created, so a later change of POP_BTN_TYPE
		 * does not affect a task that is already running.
		 */
		int  sortType;
		List<ActionDataModel> result;
				
		public AsyncTaskLevelSort(int sortType,List<ActionDataModel> result){
			this.sortType = sortType;
			this.result = result;
		}
		@Override
		protected List<StudyActionTypeModel> doInBackground(String... params) {
			// Assigns a new list and a new map to the activity fields on each run instead of
			// clearing the old ones.
			actionTypes = new ArrayList<>();
			actionTypeRefMap = new HashMap<>(); 
			switch (sortType) {
			case POP_BTN_LEVEL://瑜珈模式效果分类
				// Buckets rows by effect id in input order; for example, effect ids 3, 1, 3 for
				// rows a, b, c give 3 → [a, c] and 1 → [b].
				for (int j = 0; j < result.size(); j++) {
					ActionDataModel actionModel = result.get(j);
					int effectId = actionModel.getEffectId();
					List<ActionDataModel> actions = actionTypeRefMap.get(effectId);
					if (actions == null) {
						actions = new ArrayList<ActionDataModel>();
						actionTypeRefMap.put(effectId, actions);
					}
					actions.add(actionModel);
				}
				Set<Integer> keys1 = actionTypeRefMap.keySet();
				for (Integer key : keys1) {
					StudyActionTypeModel actionType = new StudyActionTypeModel();
					List<ActionDataModel> actions = actionTypeRefMap.get(key);
					actionType.setActions(actions);
					// Every action in a bucket shares the key's effect id, so order ends up equal
					// to the key; the section name is taken from the last action.
					if (actions != null && actions.size() > 0) {
						int order = 0;
						for (int i = 0; i < actions.size(); i++) {
							order = actions.get(i).getEffectId();
							actionType.setName(actions.get(i).getEffectName()); 
						}
						actionType.setOrder(order);
					}
					actionTypes.add(actionType);
				}
				break;
			case POP_BTN_QUALITY://瑜伽体式
				for (int j = 0; j < result.size(); j++) {
					ActionDataModel actionModel = result.get(j);
					int poseId = actionModel.getPoseId();
					List<ActionDataModel> actions = actionTypeRefMap.get(poseId);
					if (actions == null) {
						actions = new ArrayList<ActionDataModel>();
						actionTypeRefMap.put(poseId, actions);
					}
					actions.add(actionModel);
				}
				Set<Integer> keys2 = actionTypeRefMap.keySet();
				for (Integer key : keys2) {
					StudyActionTypeModel actionType = new StudyActionTypeModel();
					List<ActionDataModel> actions = actionTypeRefMap.get(key);
					actionType.setActions(actions);
					// Works the same way as the effect case: order ends up equal to the pose id,
					// and the name comes from the last action's pose name.
					if (actions != null && actions.size() > 0) {
						int order = 0;
						for (int i = 0; i < actions.size(); i++) {
							order = actions.get(i).getPoseId();
							actionType.setName(actions.get(i).getPoseName());
						}
						actionType.setOrder(order);
					}
					actionTypes.add(actionType);
				}
				break;
			case POP_BTN_OPPOSE://难度级别排序
				for (int i = 0; i < result.size(); i++) {
					ActionDataModel actionDataModel = result.get(i);
					int levelKey = actionDataModel.getLevel();
					List<ActionDataModel> actions = null;
					// 1、2 归为初级，3、4 归为中级，5 为高级
					switch (levelKey) {
					case 1:
					case 2:
						actions = actionTypeRefMap.get(1);
						if (actions == null) {
							actions = new ArrayList<ActionDataModel>();
							actionTypeRefMap.put(1, actions);
						}
						break;
					case 3:
					case 4:
						actions = actionTypeRefMap.get(3);
						if (actions == null) {
							actions = new ArrayList<ActionDataModel>();
							actionTypeRefMap.put(3, actions);
						}
						break;
					case 5:
						actions = actionTypeRefMap.get(5);
						if (actions == null) {
							actions = new ArrayList<ActionDataModel>();
							actionTypeRefMap.put(levelKey, actions);
						}
						break;
					}
					actions.add(actionDataModel);
				}
				Set<Integer> keys = actionTypeRefMap.keySet();
				for (Integer key : keys) {
					StudyActionTypeModel actionType = new StudyActionTypeModel();
					List<ActionDataModel> actions = actionTypeRefMap.get(key);
					actionType.setActions(actions);
					if (actions != null && actions.size() > 0) {
						// Order is the first action's level, not the key. A key-1 bucket whose
						// first row has level 2 gets order 2, and is still named as the levels 1–2
						// section.
						int order = actions.get(0).getLevel();
						switch (order) {
						case 1:
						case 2:
							actionType.setName("初级");
							break;
						case 3:
						case 4:
							actionType.setName("中级");
							break;
						case 5:
							actionType.setName("高级");
							break;
						}
						actionType.setOrder(order);
					}
					actionTypes.add(actionType);
				}
				break;
			}
			// HashMap key order is not defined, so this ascending sort by order decides the
			// display order; for example, orders 5, 1, 3 become 1, 3, 5.
			Collections.sort(actionTypes, new Comparator<Object>() {
				@Override
				public int compare(Object obj1, Object obj2) {
					StudyActionTypeModel model1 = (StudyActionTypeModel) obj1;
					StudyActionTypeModel model2 = (StudyActionTypeModel) obj2;
					return (Integer.valueOf(model1.getOrder())).compareTo(Integer.valueOf(model2.getOrder()));

				}
			});
			return actionTypes;
		}
		@Override
		protected void onPostExecute(List<StudyActionTypeModel> result) {
			// Runs on the main thread. It replaces the adapter's data with the sorted sections,
			// and the notify call also refreshes the sticky headers through the registered
			// observer.
			adapter.setData(result);
			adapter.notifyDataSetChanged();
		}
	}
}
