/*
 * Shows the practice screen: a course list built from a local database query, with a header ring
 * and four digit wheels. The ring shows either total practice time against the next level or a
 * weekly rank percent. queryDb starts two async chains. getTotalTime → getWeekTotalTime →
 * getUserRank fills the shared ringEntity and then posts HANDLER_REDRAW_RING to mhandler.
 * getPracticeList posts message 1 with the course list. mhandler applies both on its own thread,
 * while tapping the ring switches currModel and redraws after a shake animation. The guide images
 * depend on preference flags, on whether the ring container is visible, and on the current mode.
 */
package com.dorvara.yoga.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valronor.R;
import com.dorvara.yoga.achievement.CalAchievements;
import com.dorvara.yoga.activity.PractiseDetailedActivity;
import com.dorvara.yoga.adapter.PractiseAdapter;
import com.dorvara.yoga.animation.ShakeAnimation;
import com.dorvara.yoga.base.BaseFragment;
import com.dorvara.yoga.bean.AchievementEnum;
import com.dorvara.yoga.bean.PracticeDataEntity;
import com.dorvara.yoga.bean.RingEntity;
import com.dorvara.yoga.bean.UserRank;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.PracticeHomeDownloadTable;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.download.DownloadFileManager;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.net.CommonApi;
import com.dorvara.yoga.net.NetRequest;
import com.dorvara.yoga.net.SyncPractice;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.DateUtils;
import com.dorvara.yoga.utils.StringUtils;
import com.dorvara.yoga.utils.Utility;
import com.dorvara.yoga.weight.HorizontalProgress;
import com.dorvara.yoga.weight.ObservableListView;
import com.dorvara.yoga.weight.Ring;
import com.dorvara.yoga.weight.wheelview.NumericWheelAdapter;
import com.dorvara.yoga.weight.wheelview.WheelView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class PractiseFragment extends BaseFragment {

	private View mView;
	private ImageView img;
	private TextView top_txt_Center;
	private ImageView top_img_right ;
	private View frameLay;
	/**
	 * Filled by addData with the practise and plan strings, in that order.
	 */
	private ArrayList<String> dialogLists;
	private ObservableListView listView;
	private PractiseAdapter pAdapter;
	/**
	 * Passed to the adapter once in initView; message 1 refills this same list in place instead of
	 * replacing it.
	 */
	private List<PracticeDataEntity> lists;
	
	private WheelView wheel1,wheel2,wheel3,wheel4;
	private NumericWheelAdapter numericWheelAdapter1,numericWheelAdapter2,numericWheelAdapter3,numericWheelAdapter4;
	private View headView;
	private LinearLayout timeModel,percentModel;
	private TextView timeModelContent,timeUnit;
	private TextView totalTimeWeek,percentContent,level,percentSign;
	/**
	 * The two ring modes; currModel picks which one redrawRing shows and starts as TIME_MODEL in
	 * onCreateView.
	 */
	private final int TIME_MODEL = 1;
	private final int PERCENT_MODEL = 2;
	private int currModel;
	private TextView wheel_dot;
	private RelativeLayout item_container;
	
	/**
	 * Shared state written by the DB callback chain and read by every redraw, so a redraw shows
	 * whatever the last completed callbacks stored.
	 */
	private RingEntity ringEntity = new RingEntity();
	/**
	 * Message codes for mhandler; they must stay distinct from each other and from 1, which
	 * carries the course list.
	 */
	private final int HANDLER_REDRAW_RING = 16;
	private final int HANDLER_UPDATE_RECORD_COMPLETE = 32;
	HorizontalProgress horizontal_progress;

	/**
	 * Wheel roll times in ms: the rightmost shown digit rolls 2000-300 = 1700, and each digit to
	 * its left rolls 300 less (1400, 1100, 800).
	 */
	private final int WHEEL_MAX_DURATION = 2000;
	private final int WHEEL_INTERVAL = 300;
	
	//百分比模式下外圈颜色
	private int[] percentSweepGradientColors = {Color.parseColor("#35ee7a"),Color.parseColor("#1cd7d6")};
	//时间模式下外圈颜色
	private int[] timeSweepGradientColorsbefor7 = {Color.parseColor("#fd08ab"),Color.parseColor("#8f1d7f")};
	/**
	 * Ring and wheel colours for levels above 7; levels up to 7 use the "befor7" pair.
	 */
	private int[] timeSweepGradientColorsafter7 = {Color.parseColor("#af9dff"),Color.parseColor("#5a58d6")};
	private Ring rv_ring;
	
	private boolean isClickGuide = false;
	private ImageView guideRank,guideTime;
	/**
	 * Start at -1 so the first comparison in isRedrawRing differs from any non-negative total or
	 * rank.
	 */
	private int previousTotalTime = -1,previousRank = -1;
	
	/**
	 * Set when the ring's shake animation ends. It forces isRedrawRing to pass and makes wheels
	 * jump instead of roll; setWheelNum clears it again.
	 */
	private boolean clickRing = false; 
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	    // currModel must be set and the list created before initView, because initView builds the
	    // adapter on lists and calls redrawRing.
	    View view = inflater.inflate(R.layout.practise_fragment_layout, container, false);
	    LogUtils.e("onCreateView");
		currModel = TIME_MODEL;
	    addData();
	    initData();
	    initView(view);
	    updateRecords();
	    downloadPractice();
	    return view;
	  }

	
	/**
	 * The download manager is restarted whether the sync succeeds or fails; only success requeries
	 * the database so new entries appear.
	 */
	private void downloadPractice() {
	    SyncPractice.downloadPractice(new BaseNetRequest.httpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				DownloadFileManager.restart();
				queryDb();
			}
			
			@Override
			public void onFailure(String msg) {
				DownloadFileManager.restart();
			}
		});
	}	

	/**
	 * Show/hide transitions do not trigger onResume, so the data and guides are refreshed here
	 * when the fragment becomes visible again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			LogUtils.e("显示");
			queryDb();
			initGuide();
		}
	}
	
	/**
	 * Needs an attached activity, since it reads getActivity().getApplication(); the completion
	 * callback goes through mhandler so the follow-up runs on the handler's thread.
	 */
	private void updateRecords() {
		LogUtils.e("updateRecords");
		CommonApi.SyncRecords(getActivity().getApplication(), http, new CommonApi.Callback() {

			@Override
			public void recordsUpdateComplete() {
				Message msg = new Message();
				msg.what = HANDLER_UPDATE_RECORD_COMPLETE;
				mhandler.sendMessage(msg);
			}
		});

		CommonApi.SyncRecordPics(getActivity().getApplication(), http);
		CommonApi.UploadShare(getActivity().getApplication(), http);
	}

	@Override
	public void onResume() {
		LogUtils.e("onResume");
		super.onResume();
		queryDb();
		initGuide();
	}
	
	/**
	 * Drops queued messages; messages posted afterwards by late callbacks are still stopped by the
	 * getActivity() check in handleMessage.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mhandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Order matters: addPracticeGuide sets isClickGuide, which the time and rank guides read.
	 */
	private void initGuide() {
		addPracticeGuide();
		practiceTimeGuide();
		practiceRankGuide();
	}
	
	/**
	 * The add-practice guide stays visible until the top-right button is tapped, which stores the
	 * flag as true.
	 */
	private void addPracticeGuide() {
		isClickGuide = SharePreference.getIsGuideAddPractise(getActivity());
		if (!isClickGuide) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}
	}
	
	private void practiceTimeGuide() {
		boolean guide = SharePreference.getGuidePracticeTime(getActivity());
		// The time hint needs four things: the add-practice guide already dismissed, its own flag
		// still set, the ring container visible (total time above 0), and time mode active.
		if (isClickGuide && guide&&item_container.getVisibility()==View.VISIBLE&&currModel==TIME_MODEL) {
			guideTime.setVisibility(View.VISIBLE);
		} else {
			guideTime.setVisibility(View.GONE);
		}
	}
	
	private void practiceRankGuide() {
		boolean guide = SharePreference.getGuidePracticeRank(getActivity());
		// Same conditions as the time hint, but for percent mode and the rank flag.
		if (isClickGuide && guide&&item_container.getVisibility()==View.VISIBLE&&currModel==PERCENT_MODEL) {
			guideRank.setVisibility(View.VISIBLE);
		} else {
			guideRank.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called right after currModel is toggled. If the mode is now PERCENT_MODEL the user has just
	 * left time mode, so the time hint flag is cleared, and vice versa; this only happens while
	 * one of the hints was on screen.
	 */
	private void setGuideTime() {
		if (guideRank.getVisibility()==View.VISIBLE||guideTime.getVisibility()==View.VISIBLE) {
			if(currModel==PERCENT_MODEL){
				SharePreference.setGuidePracticeTime(getActivity(), false);
			}else{
				SharePreference.setGuidePracticeRank(getActivity(), false);
			}
		}
	}
	
	/**
	 * The two calls run independently; the ring and the list each update when their own callback
	 * posts to mhandler.
	 */
	private void queryDb(){
		LogUtils.e("查询数据库");
		getTotalTime();
		getPracticeList();
	}

	private void getPracticeList() {
		PracticeHomeDownloadTable.queryHomeList(SharePreference.getUserId(application), new DBManager.CallBackResultList<PracticeDataEntity>() {

			@Override
			public void returnResultList(List<PracticeDataEntity> result) {
				// what = 1 carries the result list as obj; handleMessage casts it back.
				Message msg = mhandler.obtainMessage(1, result);
				mhandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Works out the level from the total and the level's share of the ring. For example, total 150
	 * with level start 100 and next level 300 gives (50/200)*360 = 90 degrees.
	 */
	private void getTotalTime() {
		String userId = SharePreference.getUserId(getActivity());
		RecordsTable.getTotalTime(userId, new DBManager.CallBackOneResult<Integer>() {

			@Override
			public void returnResult(Integer t) {
				ringEntity.setTotalTime(t);
				int l = CalAchievements.getLevelByTotal(t, AchievementEnum.TotalTime);
				ringEntity.setLevel(l);
				int lt = CalAchievements.getLevelTotalByLevel(l, AchievementEnum.TotalTime);
				ringEntity.setLevelValue(lt);
				int nlt = CalAchievements.getLevelTotalByLevel(l+1, AchievementEnum.TotalTime);
				ringEntity.setNextLevelValue(nlt);
				
				float sweep = ((float)(t-lt)/(float)(nlt-lt))*360f;
				ringEntity.setSweep(sweep);
				// The chain continues only from this callback, so the week total and rank are
				// always worked out after the total time is stored.
				getWeekTotalTime();
			}
		});
	}
	
	/**
	 * Covers the time from midnight seven days ago up to now; for example, run on day D at 15:30,
	 * it counts from day D-7 00:00:00 to D 15:30.
	 */
	private void getWeekTotalTime(){
		String userId = SharePreference.getUserId(getActivity());
		Date now = new Date();
		String nowStr = DateUtils.date2String(now, "yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		c.setTime(now);
		c.add(Calendar.DAY_OF_MONTH, -7);
		String beginTime = DateUtils.date2String(c.getTime(),"yyyy-MM-dd")+" 00:00:00";
		RecordsTable.totalMinutes(userId, beginTime,nowStr, new DBManager.CallBackOneResult<Double>() {
			
			@Override
			public void returnResult(Double result) {
				// intValue drops any fraction, so 89.7 is stored as 89.
				ringEntity.setWeekTotalTime(result.intValue());
				getUserRank();
			}

		});
	}
	
	/**
	 * Works out the rank from a cached JSON bucket list. The buckets are sorted by percent
	 * ascending, and the first bucket whose end is at least the week total wins. For example,
	 * buckets (30,end 60),(70,end 200),(90,end 500) give 70 for a week total of 150; with 900
	 * nothing matches, so the last bucket's 90 is used. The result is capped at 98.
	 */
	private void getUserRank(){
		String userRank = SharePreference.getUserRank(getActivity());
		if(!StringUtils.isEmpty(userRank)){
			try {
				List<UserRank> list = JSONObject.parseArray(userRank, UserRank.class);
				Collections.sort(list, new Comparator<UserRank>() {
					
					@Override
					public int compare(UserRank arg0, UserRank arg1) {
						return arg0.getPercent().compareTo(arg1.getPercent());
					}
				});
				ringEntity.setRank(0);
				for(UserRank userRank1:list){
					if(ringEntity.getWeekTotalTime()<=userRank1.getEnd()){
						ringEntity.setRank(userRank1.getPercent());
						break;
					}
				}
				// A rank still at 0 means no bucket matched, or the matching bucket's percent was
				// 0; either way the highest-percent bucket is used.
				if(ringEntity.getRank()==0){
					ringEntity.setRank(list.get(list.size()-1).getPercent());
				}
				ringEntity.setRank(Math.min(ringEntity.getRank(), 98));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// This only refreshes the cached buckets for the next call; the redraw below is posted
		// straight away and uses the data already parsed.
		NetRequest.getUserRank(http, getActivity(), new BaseNetRequest.httpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				SharePreference.setUserRank(getActivity(), result);
			}
			
			@Override
			public void onFailure(String msg) {
				
			}
		});
		// The redraw goes through mhandler so the views are touched on the thread the handler was
		// created on.
		Message msg = new Message();
		msg.what = HANDLER_REDRAW_RING;
		mhandler.sendMessage(msg);
	}

	private void addData() {
		dialogLists = new ArrayList<String>();
		dialogLists.add(getResources().getString(R.string.practise));
		dialogLists.add(getResources().getString(R.string.plan));
	}

	private void initData(){
		lists = new ArrayList<PracticeDataEntity>();
	}

	private void initView(View view) {
		
		mView = view.findViewById(R.id.top_View);
		img = (ImageView)view.findViewById(R.id.guide);
		frameLay = mView.findViewById(R.id.top_framelay_right);
		top_txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);
		top_img_right = (ImageView) mView.findViewById(R.id.top_img_right);
		frameLay.setOnClickListener(onClickListener);
		guideTime = (ImageView)view.findViewById(R.id.guideTime);
		guideRank = (ImageView)view.findViewById(R.id.guideRank);
		top_txt_Center.setText(R.string.practise);
		top_img_right.setBackgroundResource(R.drawable.bg_top_right);
		top_img_right.setVisibility(View.VISIBLE);
		horizontal_progress = (HorizontalProgress) view.findViewById(R.id.horizontal_progress);
		// The header holds the ring and wheels; its views are looked up before the list gets it as
		// a header.
		headView = getActivity().getLayoutInflater().inflate(R.layout.practise_fragment_head,null);
		initWheel(headView);
		initRing(headView);
		listView = (ObservableListView) view.findViewById(R.id.practise_listView);
		// The header is added before setAdapter, which is the order ListView requires on older
		// Android versions.
		listView.addHeaderView(headView);
		pAdapter = new PractiseAdapter(getActivity(),lists,SharePreference.getUserId(application));
		listView.setAdapter(pAdapter);
		setListener();
		Utility.requestFoucs(mView);
		
		// First draw, using whatever ringEntity holds before any database callback has run.
		redrawRing();
	}
	
	private void initRing(View headView){
		rv_ring = (Ring)headView.findViewById(R.id.practise_rv_ring);
		rv_ring.setOnClickListener(new RingOnClick());
		timeModelContent = (TextView)headView.findViewById(R.id.timeModelContent);
		timeUnit = (TextView)headView.findViewById(R.id.timeUnit);
		timeModel = (LinearLayout)headView.findViewById(R.id.timeModel);
		percentModel = (LinearLayout)headView.findViewById(R.id.percentModel);
		percentSign = (TextView)headView.findViewById(R.id.percentSign);
		percentSign.setTextColor(percentSweepGradientColors[1]);
		level = (TextView)headView.findViewById(R.id.level);
		totalTimeWeek = (TextView)headView.findViewById(R.id.totalTimeWeek);
		percentContent = (TextView)headView.findViewById(R.id.percentContent);
		item_container = (RelativeLayout)headView.findViewById(R.id.item_container);
	}
	
	/**
	 * Toggles the mode, clears the hint flag for the mode being left, and plays a 50 ms shake.
	 * Only when the shake ends does it redraw, with clickRing set so the wheels jump to their
	 * digits. initGuide runs at once with the new mode.
	 */
	class RingOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			currModel = currModel==TIME_MODEL?PERCENT_MODEL:TIME_MODEL;
			setGuideTime();
	        final Animation animation = new ShakeAnimation();
	        animation.setDuration(50);
	        rv_ring.startAnimation(animation);
	        animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					clickRing = true;
					redrawRing();
				}
			});
			initGuide();
		}
	}
	
	/**
	 * Records the total and rank being drawn whatever the mode, so a later unchanged value can
	 * skip the redraw. A total of 0 hides the whole ring container.
	 */
	private void redrawRing(){
		if(isRedrawRing()){
			previousTotalTime = ringEntity.getTotalTime();
			previousRank = ringEntity.getRank();
			LogUtils.e("重绘圆环");
			if(ringEntity.getTotalTime()>0){
				item_container.setVisibility(View.VISIBLE);
			}else{
				item_container.setVisibility(View.GONE);
			}
			
			if(currModel == TIME_MODEL){
				showTimeModel();
			}else{
				showPercentModel();
			}
		}
	}
	
	
	/**
	 * Compares only the value the current mode displays, so a changed total alone does not redraw
	 * while in percent mode.
	 */
	private boolean isRedrawRing(){
		if(!clickRing){
			if(currModel == TIME_MODEL){
				return ringEntity.getTotalTime()==previousTotalTime? false:true;
			}else{
				return ringEntity.getRank() == previousRank?false:true;
			}
		}else{
			return true;
		}
	}
	
	/**
	 * Fills the template: {0} is the next level and {1} the minutes left. For example, level 3,
	 * next-level value 300 and total 250 give {0}=4 and {1}=50.
	 */
	private void showTimeModel(){
		hiddenAll();
		timeModel.setVisibility(View.VISIBLE);
		timeUnit.setVisibility(View.VISIBLE);
		if(ringEntity.getLevel()>7){
			setWheelTextColor(timeSweepGradientColorsafter7[1]);
			rv_ring.setSweepGradientColors(timeSweepGradientColorsafter7);
		}else{
			setWheelTextColor(timeSweepGradientColorsbefor7[1]);
			rv_ring.setSweepGradientColors(timeSweepGradientColorsbefor7);
		}
		rv_ring.setAngle(ringEntity.getSweep());
		level.setText(""+ringEntity.getLevel());
		String resc = getActivity().getResources().getString(R.string.ring_time);
		int value = ringEntity.getNextLevelValue()-ringEntity.getTotalTime();
		String txt = resc.replace("{0}", (ringEntity.getLevel()+1)+"");
		txt = txt.replace("{1}", value+"");
		timeModelContent.setText(txt);
		setTimeWheelNum();
	}
	
	private void showPercentModel(){
		hiddenAll();
		setWheelTextColor(percentSweepGradientColors[1]);
		percentModel.setVisibility(View.VISIBLE);
		percentSign.setVisibility(View.VISIBLE);
		String resc = getActivity().getResources().getString(R.string.ring_percent_time);
		String txt = resc.replace("{0}", ringEntity.getWeekTotalTime()+"");
		totalTimeWeek.setText(txt);
		String percent = getActivity().getResources().getString(R.string.ring_percent);
		percent = percent.replace("{0}", ringEntity.getRank()+"");
		percentContent.setText(percent);
		// The sweep is proportional to the rank; rank 70 gives 0.7*360 = 252 degrees, and the cap
		// of 98 limits it to 352.8.
		float sweep = (ringEntity.getRank()/100f)*360f;
		rv_ring.setSweepGradientColors(percentSweepGradientColors);
		rv_ring.setAngle(sweep);
		setWheelNum(ringEntity.getRank());
	}

	/**
	 * 设置time模式wheel里面的内容
	 */
	private void setTimeWheelNum(){
		int totalTime = ringEntity.getTotalTime();
		if(totalTime >= 600 ){				//当累计时间超过10 小时  单位切换为小时
			timeUnit.setText(getActivity().getResources().getString(R.string.hours));
			// For example, 754 minutes is 12.5667 hours; Math.round(125.667) is 126, and dividing
			// by 10 gives 12.6.
			float hour = totalTime/(float)60;
			hour = (float)Math.round(hour*10)/10;
			setWheelNum(hour);
		}else{
			timeUnit.setText(getActivity().getResources().getString(R.string.minutes));
			// The int widens to float, so 250 becomes "250.0" inside setWheelNum.
			setWheelNum(totalTime);
		}
	}
	
	/**
	 * 设置wheel数字
	 */
	private void setWheelNum(float num){
		int currWheelItem = 1;
		hiddenWheelNum();
		String str = String.valueOf(num);
		int index = str.indexOf(".");
		int num4 = Integer.parseInt(str.substring(index+1,index+2));
		if(num4!=0){
			currWheelItem ++;
			wheel_dot.setVisibility(View.VISIBLE);
			setWheelCurrItem(num4,this.wheel4,WHEEL_MAX_DURATION-(WHEEL_INTERVAL*(currWheelItem-1)));
		}
		int num3 = Integer.parseInt(str.substring(index-1,index));
		setWheelCurrItem(num3,this.wheel3,WHEEL_MAX_DURATION-(WHEEL_INTERVAL*currWheelItem));
		currWheelItem ++;
		if(index>=2){
			int num2 = Integer.parseInt(str.substring(index-2, index-1));
			setWheelCurrItem(num2,this.wheel2,WHEEL_MAX_DURATION-(WHEEL_INTERVAL*currWheelItem));
			currWheelItem ++;
		}
		if(index>=3){
			int num1 = Integer.parseInt(str.substring(index-3,index-2));
			setWheelCurrItem(num1,this.wheel1,WHEEL_MAX_DURATION-(WHEEL_INTERVAL*currWheelItem));
			currWheelItem ++;
		}
		
		// Cleared after all wheels are set, so the next data-driven redraw rolls the wheels and is
		// filtered by isRedrawRing again.
		clickRing = false;
	}
	
	/**
	 * After a ring tap the wheel jumps straight to the digit; otherwise it rolls for the given
	 * time.
	 */
	private void setWheelCurrItem(int num,WheelView wv,int time){
		wv.setVisibility(View.VISIBLE);
		if(clickRing){
			wv.setCurrentItem(num);
		}else{
			rollWheel(wv,num,time);
		}
	}
	
	
	private void hiddenWheelNum(){
		wheel1.setVisibility(View.GONE);
		wheel2.setVisibility(View.GONE);
		wheel3.setVisibility(View.GONE);
		wheel4.setVisibility(View.GONE);
		wheel_dot.setVisibility(View.GONE);
	}
	
	/**
	 * Each adapter is set again after the colour change so the wheel redraws its digits in the new
	 * colour.
	 */
	private void setWheelTextColor(int color){
		numericWheelAdapter1.setTextColor(color);
		wheel1.setViewAdapter(numericWheelAdapter1);
		numericWheelAdapter2.setTextColor(color);
		wheel2.setViewAdapter(numericWheelAdapter2);
		numericWheelAdapter3.setTextColor(color);
		wheel3.setViewAdapter(numericWheelAdapter3);
		numericWheelAdapter4.setTextColor(color);
		wheel4.setViewAdapter(numericWheelAdapter4);
		wheel_dot.setTextColor(color);
	}
	
	private void hiddenAll(){
		timeModel.setVisibility(View.GONE);
		percentModel.setVisibility(View.GONE);
		timeUnit.setVisibility(View.GONE);
		percentSign.setVisibility(View.GONE);
	}
	
	private void setListener() {
		
	}
	
	/**
	 * Each wheel is a cyclic 0-9 digit. wheel4 must be assigned before its setWheel call, because
	 * setWheel compares against this.wheel4 to choose the smaller text size.
	 */
	private void initWheel(View view){
		wheel1 = (WheelView) view.findViewById(R.id.wheel1);
		numericWheelAdapter1 = new NumericWheelAdapter(getActivity(), 0, 9);
		setWheel(wheel1,numericWheelAdapter1);
		
		wheel2 = (WheelView) view.findViewById(R.id.wheel2);
		numericWheelAdapter2 = new NumericWheelAdapter(getActivity(), 0, 9);
		setWheel(wheel2,numericWheelAdapter2);

		wheel3 = (WheelView) view.findViewById(R.id.wheel3);
		numericWheelAdapter3 = new NumericWheelAdapter(getActivity(), 0, 9);
		setWheel(wheel3,numericWheelAdapter3);
		
		wheel_dot = (TextView)view.findViewById(R.id.wheel_dot);
		wheel4 = (WheelView) view.findViewById(R.id.wheel4);
		numericWheelAdapter4 = new NumericWheelAdapter(getActivity(), 0, 9);
		setWheel(wheel4,numericWheelAdapter4);
	}
	
	private void setWheel(WheelView wheel,NumericWheelAdapter numericWheelAdapter){
		if(wheel==this.wheel4){
			numericWheelAdapter .setTextSize((int)(getActivity().getResources().getDimension(R.dimen.wheel_number_text_size_small)));
		}else{
			numericWheelAdapter .setTextSize((int)(getActivity().getResources().getDimension(R.dimen.wheel_number_text_size)));
		}
		numericWheelAdapter.setTextColor(Color.parseColor("#8b1c7b"));
		wheel.setViewAdapter(numericWheelAdapter);
		wheel.setDrawShadows(false);
		wheel.setWheelBackground(android.R.color.white);
		wheel.setCurrentItem(0);
		wheel.setVisibleItems(1);
		wheel.setCyclic(true);
		wheel.setInterpolator(new DecelerateInterpolator());
	}
	
	/**
	 * Before layout, wheel3 reports an item height of 0, so the wheel jumps straight to the digit.
	 * Otherwise it scrolls 20 minus (item minus current) items: between 11 and 29, so at least one
	 * full turn of the ten digits. For example, current 3 and target 5 gives 18.
	 */
	private void rollWheel(WheelView wheel,int item,int time) {
		if(wheel3.getItemHeight() == 0) {
			wheel.setCurrentItem(item);
		}else{
			int currentItem = wheel.getCurrentItem();
			wheel.scroll(10-item+currentItem+10,wheel3.getItemHeight(),time);
		}
	}

	/**
	 * The top-right button marks the add-practice guide as seen and opens
	 * PractiseDetailedActivity; the guides refresh in onResume when the user comes back.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.top_framelay_right:
				SharePreference.setIsGuideAddPractise(getActivity(), true);
				Intent intent = new Intent(getActivity(), PractiseDetailedActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
	
	/**
	 * Every UI update from async callbacks arrives here; the null-activity check skips messages
	 * that arrive once the fragment has no activity.
	 */
	Handler mhandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1://更新下载数据
                // The list is cleared and refilled in place because the adapter was built on this
                // same list object.
                lists.clear();
				lists.addAll((List<PracticeDataEntity>) msg.obj);
				LogUtils.e("获取正在下载或者下载完毕的课程列表:"+lists.size());
				pAdapter.setData(lists);
				pAdapter.notifyDataSetChanged();
				break;
			case HANDLER_REDRAW_RING:
				LogUtils.e("HANDLER_REDRAW_RING");
				redrawRing();
				break;
			case HANDLER_UPDATE_RECORD_COMPLETE:
				// After a records sync both hint flags are turned off, and the database is queried
				// again so the ring reflects the synced records.
				SharePreference.setGuidePracticeTime(getActivity(), false);
				SharePreference.setGuidePracticeRank(getActivity(), false);
				queryDb();
				break;
			}
		}
	};
	
}
