/*
 * Landscape full-screen player for one yoga practice session. onCreate reads the practice id,
 * builds the views, loads the practice's calorie data, and asks PracticePlayerTable for the video,
 * audio and survey rows. The queryDb callback maps each row to its downloaded file, builds a
 * cumulative millisecond timeline and posts INIT_FINISH to mHandler, which creates the
 * VideoPlayerControl, wires its listeners in setListener and starts playback. The lifecycle
 * callbacks share isPaused, isPlayer, isFrist and isInitPending so that pausing before or after
 * initialization resumes correctly. The finish button, the back key and reaching the end of the
 * timeline lead to showDialog or playerFinish, which stores and uploads a RecordEntity and then
 * opens either a questionnaire or the record screen.
 */
package com.dorvara.yoga.player;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.achievement.Achievement;
import com.dorvara.yoga.activity.PlayerQuestionnaireActivity;
import com.dorvara.yoga.activity.RecordInfoActivity;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.base.ToastBase;
import com.dorvara.yoga.bean.AchievementEntity;
import com.dorvara.yoga.bean.PlayerDataEntity;
import com.dorvara.yoga.bean.PracticeDataEntity;
import com.dorvara.yoga.bean.PracticeSurvey;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.PracticePlayerTable;
import com.dorvara.yoga.dbtable.PracticeTable;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.download.DownloadUtils;
import com.dorvara.yoga.net.UploadRecordOperation;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.ConfigUtils;
import com.dorvara.yoga.utils.DateUtils;
import com.dorvara.yoga.utils.DensityUtils;
import com.dorvara.yoga.utils.LogPlayer;
import com.dorvara.yoga.utils.MediaScan;
import com.dorvara.yoga.utils.SortComparator2;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The Handler and listeners are anonymous inner classes that reach this activity's fields.
 * onDestroy clears every pending message and runnable on mHandler so that none of them runs after
 * the activity is gone.
 */
@SuppressLint("HandlerLeak") public class PlayerActivity extends BaseActivity {
    private FullScreenVideoView mVideoView;
    private Context mContext = this;
    private FrameLayout player_fl_pop;
    private TextView actionName;//练习动作
    private ImageView img_set, img_play, img_left, img_right;//设置,开始暂停,上一个动作,下一个动作
    private TextView player_pop_nowtime, player_pop_alltime;//当前视频时间,总时长
    private ImageView player_pop_icon;//快进和快退图标
    private RelativeLayout player_pop_rl;//快进和快退提示框布局
    private TextView player_test_alltime, player_test_andio_time, player_test_frame, player_test_progres;//调试信息:播放总时间,音频时间,静帧/视频时间,当前进度
    private VideoProgressbar player_progressBar;//视频进度条
    private VideoSeekbar player_seekBar;//页面拖动条
    private TextView txt_finish;
    private LinearLayout ll_load;//视频加载loading
    private TextView player_txt_loading;//视频加载提示
    private PlayerSetFragment playerSetFragment;//设置播放模式的对话框
    private PlayerActionFragment playerActionFragment;//播放时动作片段展示的对话框
    private int practiseId;//练习Id
    /**
     * Minimum played time in milliseconds for a session to count as done: 120000 ms, which is two
     * minutes, or 5000 ms when the debug switch is on. It is compared with
     * mPlayControl.getPlayTime() at the end of the timeline, on the finish button and on the back
     * key.
     */
    final int TIME_2_MINUTE = YoGaApplication.getApp().isDebugSwitch ? 5000 : 120000;//算作完成练习的最短播放时间(毫秒)
    /**
     * Minimum time the loading view stays up. queryDb subtracts its own running time, so a load
     * that takes 600 ms delays INIT_FINISH by a further 1400 ms.
     */
    final int DELAYMILLIS = 2000;//视频加载的最短时间(毫秒)
    private Dialog playerFinishDialog;
    private PracticeDataEntity practiceData;//本次练习的数据
    private String startTime;
    private int year, month, day;//开始练习的年,月,日
    /**
     * Captured in onPause before the control is paused, because isPlaying() would already be false
     * by the time onResume reads it.
     */
    private boolean isPlayer;//播放器是否在播放视频
    /**
     * True until the first onResume. That first resume comes right after onCreate, before a
     * control exists, and playback then starts from INIT_FINISH instead.
     */
    private boolean isFrist = true;
    private boolean isPaused;//页面是否处于暂停状态
    /**
     * Set by INIT_FINISH when it arrives while isPaused is true. onResume clears it and resends
     * the message, so the control is only built while the page is visible.
     */
    private boolean isInitPending;//初始化完成时页面处于暂停状态,等待恢复后再开始播放

    //这是视频播放需要的数据
    public VideoPlayerControl mPlayControl;//控制视频播放的类
    /**
     * These three lists are replaced with new lists in the queryDb callback and stay null until it
     * runs.
     */
    protected List<PlayerDataEntity.PlayerAudio> audioLists;
    protected List<PlayerDataEntity.PlayerVideo> videoLists;
    protected ArrayList<PracticeSurvey> surveyLists;
    /**
     * Set from videoLists.size() after file resolution and media-scan updates.
     */
    protected int totalSize;//视频的个数
    /**
     * Sum of all video durations in milliseconds. It is also the maximum of both progress bars and
     * the scale for swipe seeking. It starts at 0 and is added to only in queryDb.
     */
    protected int totalTime;//总时间

    private static final int INIT_FINISH = 1;//初始化完成
    private static final int HIDE_LOADING = 2;//隐藏视频加载loading
    /**
     * Delay in milliseconds before hideRunnable toggles the control overlay away.
     */
    private static final int HIDE_TIME = 5000; //隐藏界面的时间
    /**
     * Screen size in pixels. width turns a horizontal swipe distance into a fraction of totalTime.
     */
    private float width, height;
    /**
     * Touch position of the last move step that passed the threshold. The next step measures its
     * offset from here.
     */
    private float mLastMotionX, mLastMotionY;
    /**
     * startX and startY hold the ACTION_DOWN position and decide on ACTION_UP whether the gesture
     * was a tap. threshold is 18dp converted to pixels.
     */
    private int startX, startY, threshold;

    /**
     * Views must exist before queryDb runs, because its callback ends in INIT_FINISH, which
     * configures the progress bars and text views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Playback is locked to landscape, and the screen is kept on for the whole session.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕亮度不熄灭
        setContentView(R.layout.player_activity_ly);
        //获取数据
        practiseId = getIntent().getIntExtra("practiseId", 0);
        //初始化页面
        initView();
        // 查询数据库
        practiceData = PracticeTable.queryList(practiseId);
        // practiceData is read directly here and used later only for the calorie calculation. The
        // player rows arrive through the callback in queryDb.
        queryDb(practiseId);
        // The surface callbacks only log. Playback start does not depend on surfaceCreated.
        mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                LogUtils.e("surfaceCreated");

            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
                LogUtils.e("surfaceChanged:" + i2 + " i2:" + i3);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                LogUtils.e("surfaceDestroyed");
            }
        });
        // Registers this activity with the app-wide activity stack kept by AppManager.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogPlayer.e("onStart");
    }


    @Override
    protected void onStop() {
        // Releases the Surface of the video holder when the activity is no longer visible.
        super.onStop();
        LogPlayer.e("onStop");
        mVideoView.getHolder().getSurface().release();
    }

    @Override
    public void onPause() {
        // Calls into the analytics agent first, then records the playing state and pauses the
        // control. If initialization has not finished, only isPaused is set.
        MobclickAgent.onPause(this);
        super.onPause();
        LogPlayer.e("onPause");
        isPaused = true;
        if (mPlayControl != null) {
            isPlayer = mPlayControl.isPlaying();
            mPlayControl.onPause();
        }
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        LogPlayer.e("onResume");
        // Clearing isPaused before resending INIT_FINISH keeps the handler from deferring it
        // again.
        isPaused = false;
        if (isInitPending) {
            isInitPending = false;
            mHandler.sendEmptyMessage(INIT_FINISH);
        }
        // On later resumes, playback is first moved to the seek bar position saved while paused.
        // It then either continues or stays paused, depending on isPlayer from onPause.
        if (isFrist) {
            isFrist = false;
        } else if (mPlayControl != null) {
            if (isPlayer) {
                mPlayControl.onProgressTo(player_seekBar.getProgress());
                mPlayControl.onResume();
                img_play.setBackgroundResource(R.drawable.pause);
            } else {
                mPlayControl.onProgressTo(player_seekBar.getProgress());
                mPlayControl.onPLayerToPause();
                img_play.setBackgroundResource(R.drawable.play);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open dialog or fragment and drops the hide runnable and all queued
        // INIT_FINISH and HIDE_LOADING messages. The control is then stopped and nulled, so that
        // onBackPressed and the handler see no control.
        super.onDestroy();
        LogPlayer.e("onDestroy");
        if (playerFinishDialog != null && playerFinishDialog.isShowing()) {
            playerFinishDialog.dismiss();
        }
        if (playerSetFragment != null) {
            playerSetFragment.dismiss();
        }
        if (playerActionFragment != null) {
            playerActionFragment.dismiss();
        }
        mHandler.removeCallbacks(hideRunnable);
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayControl != null) {
            mPlayControl.onStop();
            mPlayControl = null;
        }
    }

    /**
     * Runs once from onCreate. The callback fills the three lists, resolves each entry to its
     * downloaded file, updates video durations from the media library, builds start and end times,
     * and schedules INIT_FINISH.
     */
    private void queryDb(int practiseId) {

        PracticePlayerTable.query(practiseId, new DBManager.CallBackOneResult<PlayerDataEntity>() {
            @Override
            public void returnResult(PlayerDataEntity result) {
                long startMs = System.currentTimeMillis();
                videoLists = new ArrayList<>();
                audioLists = new ArrayList<>();
                surveyLists = new ArrayList<>();
                // 查询数据是否为空
                if (result.getAudio() != null) {
                    audioLists.addAll(result.getAudio());
                }
                if (result.getVideo() != null) {
                    videoLists.addAll(result.getVideo());
                }
                if (result.getSurvey() != null) {
                    surveyLists.addAll(result.getSurvey());
                }
                LogPlayer.e("播放视频个数:" + videoLists.size());
                LogPlayer.e("播放音频个数:" + audioLists.size());
                LogPlayer.e("参与调查个数:" + surveyLists.size());
                // 视频排序
                Collections.sort(videoLists, new SortComparator2());
                // 得到媒体库更新的视频
                ArrayList<MediaScan.AllVideoInfo> mediaScanInfo = MediaScan.getMediaScanInfo(PlayerActivity.this);
                LogPlayer.e("媒体库更新的视频:" + mediaScanInfo.size());
                // 初始化视频数据
                for ( int i = 0; i < videoLists.size(); i++) {
                    //去掉id中的类型部分,得到下载文件的资源id
                    int id = (int) (videoLists.get(i).getOnlyId() - videoLists.get(i).getType()) / 100;
                    String destination = DownloadUtils.getDestination(id, videoLists.get(i).getType());
                    // When the downloaded file is missing, the entry keeps its previous url, a
                    // toast is shown and the activity is asked to finish.
                    if (new File(destination).exists()) {
                        videoLists.get(i).setUrl(destination);
                    } else {
                        LogUtils.e("video有路径为空:" + i);
                        ToastBase.showToast(mContext, R.string.player_initialization_failure);
                        finish();
                    }
                    //判断动作是否在媒体库中
                    for (int j = 0; j < mediaScanInfo.size(); j++) {
                        if ((mediaScanInfo.get(j).filePath).equals(videoLists.get(i).getUrl())) {
                            if (!videoLists.get(i).getIsFrame()) {
                                //更新时间
                                videoLists.get(i).setDuration(mediaScanInfo.get(j).duration);
                            }
                        }
                    }
                }
                // 初始化音频数据
                initAudio();
                //初始化时间
                totalSize = videoLists.size();
                // Builds a continuous timeline in list order, which is why the sort comes first.
                // Frame durations are stored in seconds and are multiplied by 1000. For example, a
                // 10 s frame followed by a 30000 ms video gives ranges 0-10000 and 10000-40000,
                // and totalTime becomes 40000.
                for (int i = 0; i < totalSize; i++) {
                    //静帧数据
                    if (videoLists.get(i).getIsFrame()) {
                        videoLists.get(i).setDuration(videoLists.get(i).getDuration() * 1000);
                    }
                    videoLists.get(i).setStartTime((long) totalTime);
                    totalTime = (int) (totalTime + videoLists.get(i).getDuration());
                    videoLists.get(i).setEndTime((long) totalTime);
                }
                LogPlayer.e("init coat:" + (System.currentTimeMillis() - startMs) + "ms");
                // The delay is DELAYMILLIS minus the time spent here. If the work already took
                // 2000 ms or more, INIT_FINISH is sent without delay.
                long costMs = System.currentTimeMillis() - startMs;
                if (DELAYMILLIS - costMs >= 0) {
                    mHandler.sendEmptyMessageDelayed(INIT_FINISH, DELAYMILLIS - costMs);
                } else {
                    mHandler.sendEmptyMessage(INIT_FINISH);
                }
            }
        });
    }

    /**
     * Sets each audio row's url to its downloaded file and returns the index of the last row
     * marked primary, or -1 when no row is. For example, primaries at indexes 0 and 2 return 2.
     */
    private int initAudio() {
        int position = -1;
        for (int i = 0; i < audioLists.size(); i++) {
            int id = (int) (audioLists.get(i).getOnlyId()-audioLists.get(i).getType())/100;
            String destination = DownloadUtils.getDestination(id, audioLists.get(i).getType());
            if (new File(destination).exists()) {
                audioLists.get(i).setUrl(destination);
            } else {
                LogUtils.e("audio有路径为空:" + i);
                ToastBase.showToast(mContext, R.string.player_initialization_failure);
                finish();
            }
            if (audioLists.get(i).getIsPrimary()) {
                position = i;
            }
        }
        return position;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Caches the screen size and touch threshold, and records the start date and year, month and
     * day that playerFinish later writes into the record. It then looks up all views and shows the
     * loading panel with a tip picked at random from R.array.loading_array.
     */
    private void initView() {
        width = DensityUtils.getWidthInPx(this);
        height = DensityUtils.getHeightInPx(this);
        threshold = DensityUtils.dp2px(this, 18);
        startTime = DateUtils.getDate();
        year = DateUtils.getYear();
        month = DateUtils.getMonth();
        day = DateUtils.getDay();
        mVideoView = (FullScreenVideoView) findViewById(R.id.player_view);
        player_progressBar = (VideoProgressbar) findViewById(R.id.player_progressBar);
        player_fl_pop = (FrameLayout) findViewById(R.id.player_fl_pop);
        txt_finish = (TextView) findViewById(R.id.player_txt_finish);
        player_test_alltime = (TextView) findViewById(R.id.player_test_alltime);
        player_test_andio_time = (TextView) findViewById(R.id.player_test_andio_time);
        player_test_frame = (TextView) findViewById(R.id.player_test_frame);
        player_test_progres = (TextView) findViewById(R.id.player_test_progres);
        // The four debug text views become visible only when the debug switch is on. They are
        // updated by the timer and progress callbacks in every mode.
        if (YoGaApplication.getApp().isDebugSwitch) {
            player_test_alltime.setVisibility(View.VISIBLE);
            player_test_andio_time.setVisibility(View.VISIBLE);
            player_test_frame.setVisibility(View.VISIBLE);
            player_test_progres.setVisibility(View.VISIBLE);
        }
        player_pop_rl = (RelativeLayout) findViewById(R.id.player_pop_rl);
        player_pop_icon = (ImageView) findViewById(R.id.player_pop_icon);
        player_pop_nowtime = (TextView) findViewById(R.id.player_pop_nowtime);
        player_pop_alltime = (TextView) findViewById(R.id.player_pop_alltime);
        player_seekBar = (VideoSeekbar) findViewById(R.id.player_seekBar);
        img_set = (ImageView) findViewById(R.id.player_img_set);
        img_play = (ImageView) findViewById(R.id.player_img_play);
        img_left = (ImageView) findViewById(R.id.player_img_left);
        img_right = (ImageView) findViewById(R.id.player_img_right);
        actionName = (TextView) findViewById(R.id.player_tv_actionName);
        ll_load = (LinearLayout) findViewById(R.id.player_ll_loading);
        player_txt_loading = (TextView) findViewById(R.id.player_txt_loading);
        String[] stringArray = getResources().getStringArray(R.array.loading_array);
        Random rand = new Random();
        player_txt_loading.setText(stringArray[rand.nextInt(stringArray.length)]);
        ll_load.setVisibility(View.VISIBLE);
        player_fl_pop.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after INIT_FINISH has created mPlayControl, because it registers timer and player
     * listeners on it. The click and touch listeners are also attached only here, so taps during
     * loading reach no handler.
     */
    private void setListener() {
        // 设置视频播放占据后面的触摸事件
        mVideoView.setOnTouchListener(mTouchListener);
        player_fl_pop.setOnTouchListener(mTouchListener);
        txt_finish.setOnClickListener(onClickListener);
        img_set.setOnClickListener(onClickListener);
        img_play.setOnClickListener(onClickListener);
        img_right.setOnClickListener(onClickListener);
        img_left.setOnClickListener(onClickListener);
        actionName.setOnClickListener(onClickListener);
        // The timer callbacks only write debug text: the remaining time of a frame, or the length
        // of a normal video.
        mPlayControl.setTimerListener(new VideoPlayerControl.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished, Boolean isFrame) {
                player_test_frame.setText("当前是静帧:" + mPlayControl.stringForTime((int) millisUntilFinished));
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onStartNormal(long duration) {
                player_test_frame.setText("当前是视频:" + mPlayControl.stringForTime((int) duration));
            }

            @Override
            public void onStartFrame() {
            }
        });

        mPlayControl.setPlayerListener(new VideoPlayerControl.PlayerListener() {
            @Override
            public void onPlayerError() {
                ToastBase.showToast(YoGaApplication.getApp(), R.string.player_error);
                finish();
            }

            @Override
            public void onProgressChange(long progress, int videoPostion, int audioNum) {
                // Debug audio text is written only when getDefaultDubbing() is not -1. It compares
                // that value with the duration of the first dubbing's MediaPlayer.
                if (mPlayControl.getDubbingPlayerControl().getDefaultDubbing() != -1) {
                    int andioAllTime = mPlayControl.getDubbingPlayerControl().getmDubbing().get(0).getMediaPlayer().getDuration();
                    int andioNowTime = (int) mPlayControl.getDubbingPlayerControl().getDefaultDubbing();
                    if (andioNowTime < andioAllTime) {
                        player_test_andio_time.setText("当前音频:"
                                + mPlayControl.stringForTime(andioNowTime) + "  音频总时长:"
                                + mPlayControl.stringForTime(andioAllTime) + "  \n进度条与音频的误差:"
                                + (andioNowTime - progress) + "ms" + "\n当前视频与音频的误差:" +
                                (progress - audioNum));
                    } else {
                        player_test_andio_time.setText("当前视频长度超过音频");
                    }
                }
                if (progress <= totalTime-100) {

                    player_test_progres.setText("当前进度条时间:"
                            + mPlayControl.stringForTime((int) progress) + "  当前视频位置:"
                            + videoPostion+"  视频总数:"+videoLists.size());
                    player_progressBar.setProgress((int) progress);
                    player_seekBar.setProgress((int) progress);
                } else {
                    if (mPlayControl != null) {
                        mPlayControl.onPause();
                    }
                    if (mPlayControl.getPlayTime() >= TIME_2_MINUTE) {
                        playerFinish();
                    } else {
                        finish();
                    }
                }
            }

            @Override
            public void seekToProgress(long progress,  int videoPostion) {
                player_test_progres.setText("当前视频时间:"
                        + mPlayControl.stringForTime((int) progress) + "  当前视频位置:"
                        + videoPostion+"  视频总数:"+videoLists.size());
                player_progressBar.setProgress((int) progress);
                player_seekBar.setProgress((int) progress);
            }

            @Override
            public void onActionChange(String action, Boolean isLastAction, Boolean isNextAction) {
                if (!TextUtils.isEmpty(action)) {
                    actionName.setVisibility(View.VISIBLE);
                    actionName.setText(action);
                } else {
                    actionName.setVisibility(View.INVISIBLE);
                }
                if (isLastAction) {
                    img_left.setVisibility(View.VISIBLE);
                } else {
                    img_left.setVisibility(View.INVISIBLE);
                }
                if (isNextAction) {
                    img_right.setVisibility(View.VISIBLE);
                } else {
                    img_right.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Dragging pauses playback if it was running, remembers that state, and keeps the overlay
        // from auto-hiding during the drag. Releasing seeks to the new position, restarts the hide
        // timer and resumes only if playback was running at the start of the drag.
        player_seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            private boolean isPlay;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                mHandler.postDelayed(hideRunnable, HIDE_TIME);
                mPlayControl.onProgressTo(progress);
                if (isPlay) {
                    mPlayControl.onResume();
                    img_play.setBackgroundResource(R.drawable.pause);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mPlayControl != null) {
                    isPlay = mPlayControl.isPlaying();
                    if (isPlay) {
                        mPlayControl.onPause();
                    }
                }
                mHandler.removeCallbacks(hideRunnable);
                player_seekBar.setIshide(true);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // During a user drag, getActionName is called with the dragged position, so the
                // action label can follow the thumb before any seek happens.
                if (fromUser) {
                    mPlayControl.getActionName(progress);
                }
            }
        });
    }

    /**
     * Toggles the control overlay. Showing it restarts the 5-second hide timer, and hideRunnable
     * calls back into this method, so a shown overlay hides itself after HIDE_TIME unless the
     * timer is cancelled.
     */
    protected void showOrHide() {
        LogPlayer.e("showOrHide");
        if (player_fl_pop.getVisibility() == View.VISIBLE) {
            player_fl_pop.setVisibility(View.GONE);
        } else {
            player_fl_pop.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showOrHide();
        }
    };

    /**
     * The finish button picks the dialog variant by played time. Resuming with the play button
     * first seeks to the seek bar position, so playback matches the bar after gesture or drag
     * seeking. The arrow buttons pass the current playing state to lastAction and nextAction.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.player_txt_finish:
                    LogUtils.e("PlayTime:----" + mPlayControl.getPlayTime() / 1000 + "s");
                    if (mPlayControl.getPlayTime() >= TIME_2_MINUTE) {
                        showDialog(true);
                    } else {
                        showDialog(false);
                    }
                    break;
                case R.id.player_img_set:
                    showPlayerSetFragment();
                    break;
                case R.id.player_img_play:
                    if (mPlayControl.isPlaying()) {
                        mPlayControl.onPause();
                        img_play.setBackgroundResource(R.drawable.play);
                    } else {
                        mPlayControl.onProgressTo(player_seekBar.getProgress());
                        mPlayControl.onResume();
                        img_play.setBackgroundResource(R.drawable.pause);
                    }
                    break;
                case R.id.player_img_left:
                    mPlayControl.lastAction(mPlayControl.isPlaying());
                    break;
                case R.id.player_img_right:
                    mPlayControl.nextAction(mPlayControl.isPlaying());
                    break;
                case R.id.player_tv_actionName:
                    showPlayerActionFragment();
                    break;
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    private OnTouchListener mTouchListener = new OnTouchListener() {
        private boolean playing;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    player_pop_rl.setVisibility(View.GONE);
                    boolean isClickCallBack = true;
                    // A gesture counts as a tap when it ends within threshold of the DOWN point on
                    // both axes. A swipe resumes playback only if it was playing at DOWN, since
                    // the move steps pause it.
                    if (Math.abs(x - startX) > threshold || Math.abs(y - startY) > threshold) {
                        isClickCallBack = false;
                        if (playing) {
                            mPlayControl.onResume();
                            img_play.setBackgroundResource(R.drawable.pause);
                        }
                    }
                    mLastMotionX = 0.0F;
                    mLastMotionY = 0.0F;
                    startX = 0;
                    if (isClickCallBack) {
                        mHandler.removeCallbacks(hideRunnable);
                        showOrHide();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    boolean isVertical = true;
                    float xOffSet = x - mLastMotionX;
                    float yOffSet = y - mLastMotionY;
                    float absXOffSet = Math.abs(xOffSet);
                    float absYOffSet = Math.abs(yOffSet);
                    // When both axes pass the threshold, the larger one decides the direction. A
                    // vertical move changes nothing but the last position. Because the comparisons
                    // are strict, an offset exactly equal to threshold on either axis matches no
                    // branch and falls into the final break.
                    if (absXOffSet > threshold && absYOffSet > threshold) {
                        if (absXOffSet < absYOffSet) {
                            // 上下滑动
                            isVertical = true;
                        } else {
                            // 左右滑动
                            if (!player_pop_rl.isShown()) {
                                player_pop_rl.setVisibility(View.VISIBLE);
                            }
                            if (player_fl_pop.isShown()) {
                                player_fl_pop.setVisibility(View.GONE);
                            }
                            isVertical = false;
                            mPlayControl.onPause();
                            img_play.setBackgroundResource(R.drawable.play);
                        }
                    } else if (absXOffSet < threshold && absYOffSet > threshold) {
                        // 上下滑动
                        isVertical = true;
                    } else if (absXOffSet > threshold && absYOffSet < threshold) {
                        // 左右滑动
                        if (!player_pop_rl.isShown()) {
                            player_pop_rl.setVisibility(View.VISIBLE);
                        }
                        if (player_fl_pop.isShown()) {
                            player_fl_pop.setVisibility(View.GONE);
                        }
                        isVertical = false;
                        mPlayControl.onPause();
                        img_play.setBackgroundResource(R.drawable.play);
                    } else {
                        // 移动距离不足,保留上次的触摸位置
                        break;
                    }
                    // 左右滑动,快进或快退
                    if (!isVertical) {
                        // A rightward step fast-forwards and a leftward step rewinds, each by the
                        // step's absolute distance.
                        if (xOffSet > 0) {
                            // 快进
                            fastForward(absXOffSet);
                        } else if (xOffSet < 0) {
                            // 快退
                            rewindDown(absXOffSet);
                        }
                    }
                    // The last position moves only after a step has been consumed, so each seek
                    // covers the distance since the previous seek step and not the whole gesture.
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                case MotionEvent.ACTION_DOWN:
                    playing = mPlayControl.isPlaying();
                    mLastMotionX = x;
                    mLastMotionY = y;
                    startX = (int) x;
                    startY = (int) y;
                    break;
            }
            // Returning true for every event keeps this view receiving the MOVE and UP events that
            // follow DOWN.
            return true;
        }
    };

    /**
     * INIT_FINISH is deferred through isInitPending while the page is paused. Otherwise it builds
     * the control from the prepared lists and totalTime, wires listeners, sets both bars to the
     * range 0 to totalTime, starts playback, schedules the overlay hide, and removes the loading
     * panel 300 ms later.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case INIT_FINISH:
                    if (isPaused) {
                        isInitPending = true;
                        break;
                    }
                    // The control has to exist before setListener, which registers callbacks on
                    // it.
                    mPlayControl = new VideoPlayerControl(mVideoView, videoLists, audioLists, totalTime);
                    setListener();
                    player_test_alltime.setText("播放总时间:" + mPlayControl.stringForTime(totalTime));
                    player_pop_alltime.setText(mPlayControl.stringForTime(totalTime));
                    player_progressBar.setMax(totalTime);
                    player_progressBar.setProgress(0);
                    player_progressBar.setTextColor(Color.GRAY);
                    player_progressBar.setMyPadding(0, 0, 0, DensityUtils.dp2px(mContext, 20));
                    player_seekBar.setMax(totalTime);
                    player_seekBar.setTextColor(Color.GRAY);
                    player_seekBar.setMyPadding(DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext, 20), DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext, 15));
                    player_seekBar.setIshide(true);
                    player_seekBar.setProgress(0);
                    //播放视频
                    mPlayControl.onPlay();
                    img_play.setBackgroundResource(R.drawable.pause);
                    mHandler.postDelayed(hideRunnable, HIDE_TIME);
                    //隐藏加载提示的loading
                    mHandler.sendEmptyMessageDelayed(HIDE_LOADING, 300);
                    break;
                case HIDE_LOADING:
                    ll_load.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 显示播放模式的Fragment
     */
    private void showPlayerSetFragment() {
        // A single fragment instance is created on first use and shown again on later clicks.
        if (playerSetFragment == null) {
            playerSetFragment = new PlayerSetFragment();
        }
        playerSetFragment.show(getSupportFragmentManager(), "playerSetFragment");
    }

    /**
     * 显示播放时动作片段展示的Fragment
     */
    private void showPlayerActionFragment() {
        // The playing state is captured when the fragment opens. The dismiss listener, attached
        // after show() on each call, resumes playback only if it was running at that moment.
        final Boolean is = mPlayControl.isPlaying();
        if (playerActionFragment == null) {
            playerActionFragment = new PlayerActionFragment();
        }
        playerActionFragment.show(getSupportFragmentManager(), "playerActionFragment");
        playerActionFragment.setDismissListener(new PlayerActionFragment.DismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (is) {
                    mPlayControl.onResume();
                }
            }
        });
    }

    /**
     * 显示结束练习的对话框
     */
    public void showDialog(boolean isFinish) {
        // Pauses playback and remembers whether it was running. Both variants inflate the same
        // layout with different texts. The negative button resumes only if playback had been
        // running. The positive button either records the session through playerFinish or finishes
        // without a record. Each call replaces playerFinishDialog, which onDestroy dismisses if it
        // is still showing.
        final Boolean isPlay = mPlayControl.isPlaying();
        mPlayControl.onPause();
        img_play.setBackgroundResource(R.drawable.play);
        if (isFinish) {
            playerFinishDialog = new Dialog(mContext, R.style.AlertDialogStyle);
            View view = getLayoutInflater().inflate(R.layout.player_dialog, null);
            TextView txt_title = (TextView) view.findViewById(R.id.dialogview_txt_title);
            TextView txt_msg = (TextView) view.findViewById(R.id.dialogview_txt_msg);
            Button btn_neg = (Button) view.findViewById(R.id.dialogview_btn_neg);
            Button btn_pos = (Button) view.findViewById(R.id.dialogview_btn_pos);
            txt_title.setText(getResources().getString(R.string.player_finish_prompt));
            txt_msg.setText(getResources().getString(R.string.player_finish_msg));
            btn_neg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playerFinishDialog.dismiss();
                    if (isPlay) {
                        mPlayControl.onResume();
                        img_play.setBackgroundResource(R.drawable.pause);
                    }
                }
            });
            btn_pos.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 控制完成练习操作
                    playerFinish();
                    playerFinishDialog.dismiss();
                }
            });
            playerFinishDialog.setContentView(view);
            playerFinishDialog.show();
        } else {
            playerFinishDialog = new Dialog(mContext, R.style.AlertDialogStyle);
            View view = getLayoutInflater().inflate(R.layout.player_dialog, null);
            TextView txt_title = (TextView) view.findViewById(R.id.dialogview_txt_title);
            TextView txt_msg = (TextView) view.findViewById(R.id.dialogview_txt_msg);
            Button btn_neg = (Button) view.findViewById(R.id.dialogview_btn_neg);
            Button btn_pos = (Button) view.findViewById(R.id.dialogview_btn_pos);
            txt_title.setText(getResources().getString(R.string.player_unfinish_prompt));
            txt_msg.setText(getResources().getString(R.string.player_unfinish_msg));
            btn_neg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playerFinishDialog.dismiss();
                    if (isPlay) {
                        mPlayControl.onResume();
                        img_play.setBackgroundResource(R.drawable.pause);
                    }
                }
            });
            btn_pos.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //直接结束当前的Activity
                    finish();
                    playerFinishDialog.dismiss();
                }
            });
            playerFinishDialog.setContentView(view);
            playerFinishDialog.show();
        }
    }

    /**
     * 完成练习操作(点击对话框中的完成按钮或者播放结束)
     */
    private void playerFinish() {
        // 获得实际时间
        final long playTime = mPlayControl.getPlayTime();
        // 生成Record
        RecordEntity record = new RecordEntity();
        // 开始时间
        record.setBeginTime(startTime);
        // 结束时间
        record.setEndTime(DateUtils.getDate());
        // 设置年月日
        record.setYear(year);
        // Year, month and day come from initView, so they mark the day the session started, not
        // the day it ended.
        record.setMonth(month);
        record.setDay(day);
        // 得到消耗卡路里
        int cal = getCalorie(DateUtils.convertToMinute(playTime), practiceData.getTime(), practiceData.getCal());
        // 卡路里
        record.setCalorie(cal);
        // The calorie value set above scales the practice's standard calories by played minutes
        // over practiceData.getTime(), then truncates: 15 played against a standard of 30 with 120
        // calories gives 60. A standard of 0 yields Infinity or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        record.setPracticeId(practiseId);
        // 以秒为单位记录练习时长
        String duration = DateUtils.convertToSeconds(playTime);
        // The seconds string from DateUtils is parsed as a double. A non-numeric string would
        // throw NumberFormatException before the record is stored.
        record.setDuration(Double.parseDouble(duration));
        // 记录以分钟为单位的练习时长
        record.setDurationMin(DateUtils.convertToMinute(playTime));
        //设置用户ID
        String userId = SharePreference.getUserId(YoGaApplication.getApp());
        // The user id comes from shared preferences and the session id from the application
        // object.
        record.setUserId(userId);
        record.setSessionId(YoGaApplication.getApp().getSessionId());
        //生成UUID
        final String uuid = YoGaApplication.getApp().getGenerationUUID();
        // The same uuid is later attached to the chosen survey, linking its answers to this
        // record.
        record.setUUID(uuid);
        //设置record的类型
        record.setType(1);
        record.setMark("");
        //存入数据库
        RecordsTable.insert(record, new DBManager.CallBackOneResult<String>() {
            @Override
            public void returnResult(final String UUID) {
                //记录存入数据库,跳转界面更新数据
                LogUtils.e("记录生成成功  存入本地数据库!");
                // 获取点亮的勋章
                List<AchievementEntity> achList = Achievement.getAchievement(record);
                // Achievements lit by this record are serialized into its honours before the
                // record is sent for upload.
                String honours = Achievement.getAchievementJson(achList);
                record.setHonours(honours);
                // 把record保存至服务器
                List<RecordEntity> saveServerList = new ArrayList<>();
                saveServerList.add(record);
                // 执行上传服务器的操作
                UploadRecordOperation.uploadRecord(mContext, http, saveServerList, 0, null);
                // With surveys, one is chosen at random, tagged with the practice id and record
                // uuid, and passed to the questionnaire screen. Without surveys, the record screen
                // opens directly with the practice id. Both paths pass the UUID returned by the
                // insert and finish this activity.
                if (surveyLists != null && surveyLists.size() > 0) {
                    Random rand = new Random();
                    PracticeSurvey practiceSurvey = surveyLists.get(rand.nextInt(surveyLists.size()));
                    practiceSurvey.setPracticeId(practiseId + "");
                    practiceSurvey.setRecordUUID(uuid);
                    Intent intent = new Intent(mContext, PlayerQuestionnaireActivity.class);
                    Bundle bundleTo = new Bundle();
                    bundleTo.putSerializable("survey", practiceSurvey);
                    intent.putExtra("fromActivity", ConfigUtils.PLAYER_FINISH_ENTER_RECORD_INFO);
                    intent.putExtra("UUID", UUID);
                    intent.putExtras(bundleTo);
                    startActivity(intent);
                    // The slide-left transition is applied right after startActivity so that it
                    // affects this screen change.
                    PlayerActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, RecordInfoActivity.class);
                    intent.putExtra("fromActivity", ConfigUtils.PLAYER_FINISH_ENTER_RECORD_INFO);
                    intent.putExtra("UUID", UUID);
                    intent.putExtra("practiseId", practiseId);
                    startActivity(intent);
                    PlayerActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                }
                // 发生改变
                YoGaApplication.getApp().setIsRefresh(true);
            }
        });
    }

    /**
     * 捕获返回事件按钮被按下的事件
     */
    public void onBackPressed() {
        // Before INIT_FINISH has built the control, back just closes the page. After that, back
        // opens the same dialog as the finish button.
        if (mPlayControl != null) {
            if (mPlayControl.getPlayTime() >= TIME_2_MINUTE) {
                showDialog(true);
            } else {
                showDialog(false);
            }
        } else {
            finish();
        }
    }

    /**
     * 得到人体消耗卡路里(USED/STANDARD)(CALORIE)
     *
     * @param used     当前练习时长(目前是以分钟为单位)
     * @param standard 标准的时长
     * @param calorie  标准的卡路里
     * @return result 消耗的卡路里
     */
    private int getCalorie(double used, double standard, double calorie) {
        // 实际锻炼时长占标准锻炼时长的百分比
        // 消耗热量占标准热量的百分比
        return (int) ((used / standard) * calorie);
    }

    /**
     * 快退(滑动方向)
     */
    private void rewindDown(float delataX) {
        // The swipe distance maps to timeline time as a fraction of screen width. With width 1920
        // px and totalTime 600000 ms, a 48 px step moves 48 / 1920 * 600000 = 15000 ms.
        int rangeProgress = (int) (delataX / width * totalTime);
        int toProgress = mPlayControl.getProgress() - rangeProgress;
        // A rewind that would go below 0 is dropped entirely, not clamped, so neither the popup
        // text nor the icon changes for that step.
        if (toProgress >= 0) {
            mPlayControl.rewindDown(toProgress);
            player_pop_nowtime.setText(mPlayControl.stringForTime(toProgress));
            player_pop_icon.setImageResource(R.drawable.rewind_down);
        }
    }

    /**
     * 快进(滑动方向)
     *
     * @param delataX 水平滑动距离
     */
    private void fastForward(float delataX) {
        // The same width-based scaling as rewindDown is used, added to the current progress.
        int rangeProgress = (int) (delataX / width * totalTime);
        int toProgress = mPlayControl.getProgress() + rangeProgress;
        // The target time shown in the popup is the value passed to fastforward.
        mPlayControl.fastforward(toProgress);
        player_pop_nowtime.setText(mPlayControl.stringForTime(toProgress));
        player_pop_icon.setImageResource(R.drawable.fast_forward);
    }
}
