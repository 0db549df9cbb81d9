/*
 * Shows the user's achievement badges in a three-column grid under a collapsible profile header,
 * with a button to share them. The host activity must implement RecordFragment.OnXScrollListener,
 * and onAttach stores it. The header and footer views built by MyHonorAdapter hand their widgets
 * back through two listeners, so the fragment can pass them to the activity and wire up scrolling
 * and the share button. Achievements are read from AchievementTable, reduced to distinct ids,
 * given their details, and delivered through mHandler, which sorts them and hands them to the
 * adapter. refreshDate repeats that load when the application's refresh flag is set.
 */
package com.dorvara.yoga.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.achievement.Achievement;
import com.dorvara.yoga.activity.HonourShareActivity;
import com.dorvara.yoga.adapter.HonorFooterViewHolder;
import com.dorvara.yoga.adapter.MyHonorAdapter;
import com.dorvara.yoga.adapter.RecordHeaderViewLayoutViewHolder;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseFragment;
import com.dorvara.yoga.bean.AchievementEntity;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.AchievementTable;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.weight.HexagonView;
import com.dorvara.yoga.weight.OnRcvScrollListener;
import com.dorvara.yoga.weight.myrecyclerview.SimpleSpanSizeLookup;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HonorFragment extends BaseFragment {

    private MyHonorAdapter adapter;
    private List<AchievementEntity> list;
    private Button btn_report;
    private TextView txt_changeInfo;
    private TextView txt_changeSystem;
    private ImageView img_bg;
    private HexagonView img_herder;
    private TextView txt_name;
    /**
     * Header height in pixels, read in initView and given to the scroll listener built when the
     * footer is created.
     */
    private int my_head_height;
    private FrameLayout fl_headview;
    RecordFragment.OnXScrollListener mXScrollListener;
    public OnRcvScrollListener orsListener;
    Context mContext;
    public RecyclerView honor_mgv;
    RecordHeaderViewLayoutViewHolder.RecordHeadViewListener mInitListener;
    HonorFooterViewHolder.RecordFootViewListener mInitListener2;
    public PopupWindow pop;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // currentThreadTimeMillis counts this thread's CPU time rather than wall time, so the
        // logged figure leaves out time spent waiting.
        long startTime = SystemClock.currentThreadTimeMillis();
        View view = inflater.inflate(R.layout.personal_honor_fragment, container, false);
        // mContext must be set before initView, which passes it to the adapter and to the
        // achievement load.
        mContext = getActivity();
        initView(view);
        LogUtils.e("onCreateView "+(SystemClock.currentThreadTimeMillis()-startTime));
        return view;
    }

    /**
     * Nothing is written to outState, and super is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.e("onActivityCreated");
    }
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("onResume");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            LogUtils.e("显示 HonorFragment:" + hidden);
        }else{
            LogUtils.e("隐藏 HonorFragment:" + hidden);
        }
    }


    private void initView(View view) {
        my_head_height = (int) (getResources().getDimension(R.dimen.my_head_height));
        // The listeners must exist before setRecordListener below, or the adapter would receive
        // nulls.
        initRecordListener();
        btn_report = (Button) view.findViewById(R.id.honor_btn_report);
        honor_mgv = (RecyclerView) view.findViewById(R.id.personal_honor_mgv);
        // Starts empty so the grid can be built before the asynchronous load fills it.
        list = new ArrayList<>();
        adapter = new MyHonorAdapter(mContext, list,pop);
        adapter.setRecordListener(mInitListener, mInitListener2);
        honor_mgv.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // The span of each position comes from SimpleSpanSizeLookup, built over this adapter and
        // this three-span manager.
        SimpleSpanSizeLookup lookup = new SimpleSpanSizeLookup(adapter, layoutManager);
        layoutManager.setSpanSizeLookup(lookup);
        honor_mgv.setLayoutManager(layoutManager);
        // mXScrollListener is set in onAttach, which runs before onCreateView, so the call below
        // has a target.
        loadAchievements();
        //初始化时完全显示header view
        mXScrollListener.onXScroll(0, (int) (getResources().getDimension(R.dimen.my_head_height)));
    }
    /**
     * 需要强制刷新勋章时调用
     */
    public void refreshDate() {

        // Reloads only when the application flag is set; otherwise the current list stays.
        if (YoGaApplication.getApp().getIsRefresh()) {
            LogUtils.e("强制刷新勋章!");
            loadAchievements();
        }
    }


    private void loadAchievements() {
        // The stored user id selects whose achievements are read and is passed again to
        // getAchievementInfos.
        final String userId = SharePreference.getUserId(mContext);
        AchievementTable.getAllAchievements(userId, new DBManager.CallBackResultList<AchievementEntity>() {

            @Override
            public void returnResultList(List<AchievementEntity> lists) {
                List<AchievementEntity> achievementEntities = Achievement.distinctId(lists);
                List<AchievementEntity> achievementInfos = Achievement.getAchievementInfos(mContext, achievementEntities, userId);
                // Results go through mHandler as what 1, so the list and adapter are changed on
                // the handler's thread rather than inside the database callback.
                Message msg = mHandler.obtainMessage(1,achievementInfos);
                mHandler.sendMessage(msg);
            }
        });
    }

    private void initRecordListener() {
        // Header callback: keeps the header widgets in fields so refreshHeader can hand them over
        // again later, then passes them to the activity.
        mInitListener = new RecordHeaderViewLayoutViewHolder.RecordHeadViewListener() {
            @Override
            public void OnCreateView(TextView changeInfo, TextView changeSystem, ImageView bg, HexagonView herder, TextView name, FrameLayout fl_head) {
                txt_changeInfo = changeInfo;
                txt_changeSystem = changeSystem;
                img_bg = bg;
                img_herder = herder;
                txt_name = name;
                fl_headview = fl_head;
                mXScrollListener.initHeaderView(2, txt_changeInfo, txt_changeSystem, img_bg, img_herder, txt_name, fl_headview);
            }
        };
        // Footer callback: the footer's share button replaces btn_report, and a new scroll
        // listener using the header height is attached to the grid on each footer creation; its
        // load-more hook does nothing.
        mInitListener2 = new HonorFooterViewHolder.RecordFootViewListener() {
            @Override
            public void OnCreateView(Button share, TextView honor_txt_noHonor) {

                    btn_report = share;
                    btn_report.setOnClickListener(onClickListener);
                    orsListener = new OnRcvScrollListener(mXScrollListener, my_head_height, new OnRcvScrollListener.OnLoadMore() {
                        @Override
                        public void onLoadMore() {

                        }
                    });

                honor_mgv.setOnScrollListener(orsListener);
            }
        };
    }

    public void refreshHeader(){
        // The activity is null before onAttach, and the header widgets stay null until the adapter
        // has created the header view.
        if (mXScrollListener != null) {
            mXScrollListener.initHeaderView(1, txt_changeInfo, txt_changeSystem, img_bg, img_herder, txt_name, fl_headview);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with the activity's name, so the message shows which host
            // lacks the interface.
            mXScrollListener = (RecordFragment.OnXScrollListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnXScrollListener");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses only a popup that is showing, so both this and dismissPop do nothing when none
        // is open.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    public void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the share button's id is handled; other views reaching this listener do
            // nothing.
            switch (v.getId()) {
                case R.id.honor_btn_report:
                    Gson gson = new Gson();
                    // Serializes the list currently held, the sorted one once loading has
                    // finished; two entries give a string like { "Data" : [{...},{...}]} under the
                    // extra "arrayList".
                    String json = gson.toJson(list);
                    Intent intent = new Intent(getActivity(), HonourShareActivity.class);
                    intent.putExtra("arrayList", "{ \"Data\" : " + json + "}");
                    startActivity(intent);
                    break;
            }
        }
    };
    Handler mHandler = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    // The delivered list replaces the field, so the share button sends this data
                    // rather than the initial empty list.
                    list = (List<AchievementEntity>) msg.obj;
                    LogUtils.e("返回勋章数:" + list.size());
                    // Sorting happens here on the handler thread, before the adapter receives the
                    // data.
                    list = Achievement.sort(list);
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

}
