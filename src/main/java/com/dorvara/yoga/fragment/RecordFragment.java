package com.dorvara.yoga.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.adapter.MyRecordAdapter;
import com.dorvara.yoga.adapter.RecordHeaderViewLayoutViewHolder;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseFragment;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.bean.RecordMap;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.weight.HexagonView;
import com.dorvara.yoga.weight.OnRcvScrollListener;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends BaseFragment{
    List<RecordMap> rms;
    public RecyclerView record_celv;
    private MyRecordAdapter adapter;
    private String UserId = null;
    protected static final int UPDATA_UI = 1;
    private int pager = 0;   //分页索引
    private int pagerCount = 100; //一页展示的条数
    private int allDays; //所有的访问天数
    private boolean isMore = true;//数据库是否有多余数据
    private int my_head_height;
    public boolean isShowList=true; //控制记录列表的显示和隐藏

    RecordHeaderViewLayoutViewHolder.RecordHeadViewListener mListener;
    // 所有控件
    private TextView txt_name, txt_changeInfo, txt_changeSystem;
    private ImageView img_bg;
    private HexagonView img_herder;
    OnXScrollListener mXScrollListener;
    public OnRcvScrollListener orsListener;
    private FrameLayout fl_headview;                //透明view

    //单日最长练习时长,用于计算比例
    double scale;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            LogUtils.e("显示 RecordFragment:"+hidden);
        }else{
            LogUtils.e("隐藏 RecordFragment:"+hidden);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mXScrollListener = (OnXScrollListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnXScrollListener");
        }
    }
    public void refreshHeader() {
        if (mXScrollListener != null) {
            mXScrollListener.initHeaderView(0, txt_changeInfo, txt_changeSystem, img_bg, img_herder, txt_name, fl_headview);
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            LogUtils.e("从记录详情返回刷新");
            refreshDate();
        }
    }
    public void refreshDate() {
        if (YoGaApplication.getApp().getIsRefresh()) {
            isMore = true; //开启事件，
            pager = 0; // 索引值复位
            rms.clear(); //很明显，要清除之前的数据重新查询
            queryDb();
            //刷新会顶部;
            if (record_celv != null && mXScrollListener != null) {
                mXScrollListener.onXScroll(0, (int) getResources().getDimension(R.dimen.my_head_height));
                LogUtils.e("强制刷新练习记录!");
            }
        }
    }

    public interface OnXScrollListener extends Serializable {
        void onXScroll(int scroll, int height);
        void initHeaderView(int type, TextView txt_changeInfo, TextView txt_changeSystem, ImageView img_bg, HexagonView img_herder, TextView txt_name, FrameLayout fl_headview);
    }


    public void onSaveInstanceState (Bundle outState) {
        //此处没有用处。不调用这个方法activity回收后返回越过。
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        long runCurrentTime=SystemClock.currentThreadTimeMillis();
        UserId = SharePreference.getUserId(getActivity());
        View view = inflater.inflate(R.layout.personal_record_fragment, container,
                false);
        initView(view);
        queryDb();
        LogUtils.e("onCreateView " + (SystemClock.currentThreadTimeMillis() - runCurrentTime));
        return view;
    }

    private void queryDb() {
        LogUtils.e("查询记录数据!");
        //读取数据库里面的数据 刷新事件场景;
        allDays = RecordsTable.getTotalDay(UserId);
        adapter.setAllDays(allDays);
        adapter.notifyDataSetChanged();
        if (allDays >= 2) {
            if(((TabActivity)getActivity()).personal_fragment!=null && ((TabActivity)getActivity()).personal_fragment.tab_rl_shader!=null){
                ((TabActivity)getActivity()).personal_fragment.tab_rl_shader.setVisibility(View.VISIBLE);
                //刷新，判断是否显示列表界面和左边的改变背景。
                isShowList=true;
            }
            RecordsTable.getRecordsFromDB(UserId, pager, pagerCount, new DBManager.CallBackResultList<RecordEntity>() {
                @Override
                public void returnResultList(List<RecordEntity> lists) {
                    if (lists.size() == 0) {
                        isMore = false;
                    } else {
                        Message msg = mHandler.obtainMessage(UPDATA_UI, lists);
                        mHandler.sendMessage(msg);
                    }
                }
            });
            RecordsTable.getRecordsDayTimeMaxFromDB(SharePreference.getUserId(YoGaApplication.getApp()), new DBManager.CallBackOneResult<Double>() {
                @Override
                public void returnResult(Double result) {
                    scale = result;
                }
            });
        }else {
            if(((TabActivity)getActivity()).personal_fragment!=null && ((TabActivity)getActivity()).personal_fragment.tab_rl_shader!=null){
                ((TabActivity)getActivity()).personal_fragment.tab_rl_shader.setVisibility(View.GONE);
                isShowList=false;
            }
        }
        YoGaApplication.getApp().setIsRefresh(false); //加载一次复位一次.
    }

    private void initView(View view) {
        rms = new ArrayList<RecordMap>();
        my_head_height = (int) getResources().getDimension(R.dimen.my_head_height);
        initRecordListener();
        record_celv = (RecyclerView) view.findViewById(R.id.record_celv);
        setupRecycler();
    }

    private void initRecordListener() {
        mListener = new RecordHeaderViewLayoutViewHolder.RecordHeadViewListener() {

            @Override
            public void OnCreateView(TextView txt_changeInfo, TextView txt_changeSystem, ImageView img_bg, HexagonView img_herder, TextView txt_name, FrameLayout fl_head) {
                RecordFragment.this.txt_changeInfo = txt_changeInfo;
                RecordFragment.this.txt_changeSystem = txt_changeSystem;
                RecordFragment.this.img_bg = img_bg;
                RecordFragment.this.img_herder = img_herder;
                RecordFragment.this.txt_name = txt_name;
                RecordFragment.this.fl_headview = fl_head;
                mXScrollListener.initHeaderView(1, RecordFragment.this.txt_changeInfo, RecordFragment.this.txt_changeSystem, RecordFragment.this.img_bg, RecordFragment.this.img_herder, RecordFragment.this.txt_name, RecordFragment.this.fl_headview);
                orsListener = new OnRcvScrollListener(mXScrollListener, my_head_height, new OnRcvScrollListener.OnLoadMore() {
                    @Override
                    public void onLoadMore() {
                        LogUtils.e("isMore:" + isMore + " pager:" + pager);
                        LogUtils.e("onLoadMore");
                        if (isMore) {
                            pager++;
                            queryDb();
                        }
                    }
                });
                record_celv.setOnScrollListener(orsListener);
            }
        };
    }

    protected void setupRecycler() {
        allDays = RecordsTable.getTotalDay(UserId);//查询累计练习天数
        adapter = new MyRecordAdapter(getActivity(), rms, allDays);

        adapter.setRecordListener(mListener);

        record_celv.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        record_celv.setLayoutManager(layoutManager);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATA_UI:
                    List<RecordEntity> records = (List<RecordEntity>) msg.obj;
                    LogUtils.e("返回记录数records size:" + records.size());
                    updateUi(records);
                    break;
                default:
                    break;
            }

        }
    };


    private void updateUi(List<RecordEntity> records) {
        long tempTime = System.currentTimeMillis();
        //遍历查询结果加入到数据源里面.
        //总和分为两种情况,第一次初始化,或在数据源里面找;或直接和上次作比较;
        if (records.size() > 0) {
            int old_year = 0, old_month = 0, old_day = 0;//持久变量
            if (rms.size() > 0) {
                old_year = rms.get(rms.size() - 1).getYear();
                old_month = rms.get(rms.size() - 1).getMonth();
                old_day = rms.get(rms.size() - 1).getListDays().get(rms.get(rms.size() - 1).getListDays().size() - 1).getDay();
            //第一种情况第一次进去,数据源里面条目为0,第一次进去,就是最新的一个条目;
            }
            for (int i = 0; i < records.size(); i++) {
                if (rms.size() == 0 && i == 0) {
                    RecordMap rm = new RecordMap();
                    old_year = records.get(i).getYear();//拿到查询结果的最新做标示符
                    old_month = records.get(i).getMonth();
                    old_day = records.get(i).getDay();
                    rm.setYear(old_year);
                    rm.setMonth(old_month);
                    double record_time = RecordsTable.getRecordsTimeSumMonthFromDB(UserId, old_year, old_month);
                    rm.setHour((int) record_time);//获取查询结果的月份时间
                    List<RecordMap.DayInfo> listDays = new ArrayList<>();
                    RecordMap.DayInfo day = new RecordMap.DayInfo();
                    day.setDay(old_day);

                    List<RecordMap.OneRecord> listRecords = new ArrayList<>();
                    RecordMap.OneRecord oneRecord = new RecordMap.OneRecord();
                    oneRecord.setStartTime(records.get(i).getBeginTime());
                    oneRecord.setEndTime(records.get(i).getEndTime());
                    oneRecord.setInterval(records.get(i).getDurationMin());
                    oneRecord.setUUID(records.get(i).getUUID());
                    oneRecord.setPractiseId(records.get(i).getPracticeId());
                    oneRecord.setIsPhoto(((!TextUtils.isEmpty(records.get(i).getPicUrl())) || (!TextUtils.isEmpty(records.get(i).getPhotoLocalUrl()))));//处理图片
                    oneRecord.setIsRemarks((!TextUtils.isEmpty(records.get(i).getMark())));//处理备注时间
                    listRecords.add(oneRecord);
                    day.setListRecords(listRecords);
                    listDays.add(day);
                    rm.setListDays(listDays);

                    rms.add(rm);//这里添加了再判断,后面的数据添加在这个最新的条目里面.
                } else if (!(old_year == records.get(i).getYear() && old_month == records.get(i).getMonth())) {//只要有变化的时候就会更新数据源
                    RecordMap rm = new RecordMap();
                    old_year = records.get(i).getYear();
                    old_month = records.get(i).getMonth();
                    old_day = records.get(i).getDay();
                    rm.setYear(old_year);
                    rm.setMonth(old_month);
                    //拿到月时间.
                    double record_time = RecordsTable.getRecordsTimeSumMonthFromDB(UserId, old_year, old_month);
                    rm.setHour((int) record_time);
                    List<RecordMap.DayInfo> listDays = new ArrayList<>();
                    RecordMap.DayInfo day = new RecordMap.DayInfo();
                    day.setDay(old_day);
                    List<RecordMap.OneRecord> listRecords = new ArrayList<>();
                    RecordMap.OneRecord oneRecord = new RecordMap.OneRecord();
                    oneRecord.setStartTime(records.get(i).getBeginTime());
                    oneRecord.setEndTime(records.get(i).getEndTime());
                    oneRecord.setInterval(records.get(i).getDurationMin());
                    oneRecord.setUUID(records.get(i).getUUID());
                    oneRecord.setPractiseId(records.get(i).getPracticeId());
                    oneRecord.setIsPhoto(((!TextUtils.isEmpty(records.get(i).getPicUrl())) || (!TextUtils.isEmpty(records.get(i).getPhotoLocalUrl()))));//处理图片
                    oneRecord.setIsRemarks((!TextUtils.isEmpty(records.get(i).getMark())));//处理备注时间
                    listRecords.add(oneRecord);
                    day.setListRecords(listRecords);
                    listDays.add(day);
                    rm.setListDays(listDays);
                    rms.add(rm);
                } else {
                    RecordMap rm = rms.get(rms.size() - 1);
                    if (old_day == records.get(i).getDay()) {//年月日相同的情况下
                        RecordMap.DayInfo day = rm.getListDays().get(rm.getListDays().size() - 1);
                        List<RecordMap.OneRecord> listRecords = day.getListRecords();
                        RecordMap.OneRecord oneRecord = new RecordMap.OneRecord();
                        oneRecord.setStartTime(records.get(i).getBeginTime());
                        oneRecord.setEndTime(records.get(i).getEndTime());
                        oneRecord.setInterval(records.get(i).getDurationMin());
                        oneRecord.setUUID(records.get(i).getUUID());
                        oneRecord.setPractiseId(records.get(i).getPracticeId());
                        oneRecord.setIsPhoto(((!TextUtils.isEmpty(records.get(i).getPicUrl())) || (!TextUtils.isEmpty(records.get(i).getPhotoLocalUrl()))));//处理图片
                        oneRecord.setIsRemarks((!TextUtils.isEmpty(records.get(i).getMark())));//处理备注时间
                        listRecords.add(oneRecord);
                        day.setListRecords(listRecords);
                    } else {
                        List<RecordMap.DayInfo> listDays = rm.getListDays();

                        RecordMap.DayInfo day = new RecordMap.DayInfo();
                        old_day = records.get(i).getDay();
                        day.setDay(old_day);
                        List<RecordMap.OneRecord> listRecords = new ArrayList<>();
                        RecordMap.OneRecord oneRecord = new RecordMap.OneRecord();
                        oneRecord.setStartTime(records.get(i).getBeginTime());
                        oneRecord.setEndTime(records.get(i).getEndTime());
                        oneRecord.setInterval(records.get(i).getDurationMin());
                        oneRecord.setUUID(records.get(i).getUUID());
                        oneRecord.setPractiseId(records.get(i).getPracticeId());
                        oneRecord.setIsPhoto(((!TextUtils.isEmpty(records.get(i).getPicUrl())) || (!TextUtils.isEmpty(records.get(i).getPhotoLocalUrl()))));//处理图片
                        oneRecord.setIsRemarks((!TextUtils.isEmpty(records.get(i).getMark())));//处理备注时间
                        listRecords.add(oneRecord);
                        day.setListRecords(listRecords);
                        listDays.add(day);
                        rm.setListDays(listDays);
                    }
                }
            }
        }
        LogUtils.e("cost time:" + (System.currentTimeMillis() - tempTime) + "ms");

        adapter.setScale(RecordsTable.dealSacle(scale));
        adapter.setData(rms);
        adapter.notifyDataSetChanged();
    }
}
