/*
 * Shows a course's detail screen: header picture, description, an optional spoken introduction, an
 * expandable list of actions and action groups, and a download control for the course's offline
 * files. onCreate reads the course id from the intent, then getPractiseDetail asks PracticeTable
 * whether the course must be refreshed. On 1 it fetches JSON from the network and derives four
 * stored forms from it: flat resource rows, download ids, player JSON and detail JSON. On 0 it
 * reads the stored detail JSON instead, and both paths end in updateUi, which refills the
 * resources list shared with the adapter. Download progress arrives through PracticeListener, is
 * posted to handler, and moves the DownLoadView through status codes 0 to 4, mirrored in
 * PracticeHomeDownloadTable and logged as SyncPractice rows.
 */
package com.dorvara.yoga.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valronor.R;
import com.dorvara.yoga.adapter.CustomAnimatedExpandableListAdapter;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.base.ToastBase;
import com.dorvara.yoga.bean.BaseResourcesEntity;
import com.dorvara.yoga.bean.DetailDataEntity;
import com.dorvara.yoga.bean.DetailDataEntity.Resources;
import com.dorvara.yoga.bean.DownloadDataEntity;
import com.dorvara.yoga.bean.PlayerDataEntity;
import com.dorvara.yoga.bean.PracticeRecourcesEntity;
import com.dorvara.yoga.bean.PracticeSurvey;
import com.dorvara.yoga.bean.ResourcesAudioEntity;
import com.dorvara.yoga.bean.ResourcesEntity;
import com.dorvara.yoga.bean.SyncPractice;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.PracticeDetailTable;
import com.dorvara.yoga.dbtable.PracticeDownloadTable;
import com.dorvara.yoga.dbtable.PracticeHomeDownloadTable;
import com.dorvara.yoga.dbtable.PracticePicsTable;
import com.dorvara.yoga.dbtable.PracticePlayerTable;
import com.dorvara.yoga.dbtable.PracticeTable;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.dbtable.ResourcesTable;
import com.dorvara.yoga.dbtable.SyncPracticeTable;
import com.dorvara.yoga.download.DownloadFileManager;
import com.dorvara.yoga.download.DownloadListener;
import com.dorvara.yoga.download.DownloadUtils;
import com.dorvara.yoga.download.FileManager;
import com.dorvara.yoga.download.PracticeDownloadInfo;
import com.dorvara.yoga.download.PracticeDownloadNotify;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.net.GsonTools;
import com.dorvara.yoga.net.NetRequest;
import com.dorvara.yoga.net.NetUtils;
import com.dorvara.yoga.player.PlayerActivity;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.DateUtils;
import com.dorvara.yoga.utils.SDCardUtils;
import com.dorvara.yoga.utils.SortComparator;
import com.dorvara.yoga.utils.Utility;
import com.dorvara.yoga.weight.AnimatedExpandableListView;
import com.dorvara.yoga.weight.DialogView;
import com.dorvara.yoga.weight.DownLoadView;
import com.dorvara.yoga.weight.PopWindowView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own MediaPlayer listener for the spoken introduction: onPrepared starts the
 * icon animation, onCompletion restores the still icon, and onError only logs. The lint
 * suppression covers the anonymous Handler field declared near the end of the class.
 */
@SuppressLint("HandlerLeak")
public class DetailedInfoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Refers to this activity itself. It is the Context passed to the preference, table, network,
     * toast and dialog calls throughout the screen.
     */
    private Context mContext = DetailedInfoActivity.this;
    // 顶部控件
    private TextView top_txt_left, top_txt_Center;
    private ImageView top_img_right;
    private View mView, frameLay;
    /**
     * Caller code read from the intent, 0 when the extra is absent. Only the value 2 changes
     * behaviour: it makes the introduction audio start by itself once its download completes.
     */
    private int fromActivity;

    // 控件
    private TextView detailedInfo_info, detailedInfo_name;
    private ImageView detailedInfo_img;
    private ImageView introduction_speech;
    private AnimatedExpandableListView expandlistView;
    private DownLoadView downDetail;
    /**
     * Course id from the intent, 0 when missing. It keys every table lookup, download call and
     * listener registration on this screen, and is filtered on in change and complete.
     */
    private int practiseId;
    private String mBigPic;

    private CustomAnimatedExpandableListAdapter adapter;
    /**
     * Backing list of the expandable list. initView replaces it with a fresh list handed to the
     * adapter, and updateUi later clears and refills that same instance, so the group-click
     * handler indexes exactly the rows the adapter shows.
     */
    private List<Resources> resources = new ArrayList<DetailDataEntity.Resources>();

    private String userId;

    /**
     * Local path of the downloaded introduction audio. It stays null until the summary-audio
     * listener's onComplete fills it, and playIntroduction does nothing while it is null or empty.
     */
    private String auidoUrl;
    /**
     * Course name, taken from the intent or else from PracticeTable. It feeds the title bar in
     * initView and the name line set by AsyncCourseCount.
     */
    private String tyepInfo;
    private MediaPlayer mMediaPlayer;
    AudioManager am;
    /**
     * Introduction audio entity from the last updateUi call. It is kept so onPause can unregister
     * the download listener that updateUi attached to it.
     */
    private BaseResourcesEntity summaryAudio;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailedinfo_activity_layout);//简介Activity
        this.fromActivity = getIntent().getIntExtra("fromActivity", 0);
        userId = SharePreference.getUserId(mContext);
        practiseId = getIntent().getIntExtra("practiseId", 0);// id
        // The id is also stored in preferences because AsyncCourseCount reads it from there rather
        // than from the field.
        SharePreference.setPractiseId(mContext, String.valueOf(practiseId));
        mBigPic = getIntent().getStringExtra("mBigPic");
        // Falls back to the stored big picture when the caller passed none. If that lookup is
        // empty too, initView loads no image into the header.
        if (TextUtils.isEmpty(mBigPic)) {
            mBigPic = PracticePicsTable.queryPracticeBigPic(practiseId);
        }
        am = (AudioManager) getSystemService(getApplicationContext().AUDIO_SERVICE);
        tyepInfo = this.getIntent().getStringExtra("typeInfo");
        // Without a typeInfo extra the name comes from PracticeTable. initView below receives
        // whatever tyepInfo holds at the moment it runs.
        if (TextUtils.isEmpty(tyepInfo)) {
            PracticeTable.queryPracticeName(practiseId, new DBManager.CallBackOneResult<String>() {
                @Override
                public void returnResult(String result) {
                    tyepInfo = result;
                }
            });
        }
        // The order matters. initView creates downDetail, frameLay and the adapter.
        // initDownloadStatus then sets the first two, and the data loaded by getPractiseDetail
        // fills the adapter.
        initView(tyepInfo);
        initDownloadStatus();
        getPractiseDetail(practiseId);
        // Registers the screen with the app-wide activity stack kept by AppManager.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(DetailedInfoActivity.this);
        // Unregisters the introduction download listener and releases the player, so leaving the
        // screen stops the spoken introduction. A later tap builds a new MediaPlayer in
        // playIntroduction because the field is set back to null.
        PracticeDownloadNotify.removeResourceListener(summaryAudio);
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Puts the still speaker icon back, because the animated drawable started in
            // onPrepared would otherwise keep running on a released player.
            introduction_speech.setImageResource(R.drawable.voice_broadcast3);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a player that onPause has not already cleared.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Drops every pending message, so queued progress, completion or UPDATE_UI messages never
        // reach the views of a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.requestFoucs(mView);
        MobclickAgent.onResume(DetailedInfoActivity.this);
        // Recounts the practice records on each resume, so the name line reflects records added
        // while the screen was in the background.
        new AsyncCourseCount().execute();

    }

    /**
     * 初始化控件
     */
    private void initView(String typeInfo) {
        // 1.引入顶部控件
        mView = this.findViewById(R.id.top_View);
        top_txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);
        frameLay = mView.findViewById(R.id.top_framelay_right);
        top_txt_left = (TextView) mView.findViewById(R.id.top_txt_leftBack);
        top_img_right = (ImageView) mView.findViewById(R.id.top_img_right);
        // The right-hand icon is made visible here, but its frame frameLay is shown or hidden
        // later by deleteButtonState according to the download status.
        top_img_right.setVisibility(View.VISIBLE);

        // 获取控件
        downDetail = (DownLoadView) this.findViewById(R.id.detailedInfo_download_view);

        // 头部,listview
        View headView = getLayoutInflater().inflate(R.layout.detailedinfo_activity_head, null);
        detailedInfo_img = (ImageView) headView
                .findViewById(R.id.detailedInfo_img_picter);
        // Loads the header picture with the application's shared list display options only when a
        // URL is known.
        if (!TextUtils.isEmpty(mBigPic)) {
            ImageLoader.getInstance().displayImage(mBigPic, detailedInfo_img,
                    YoGaApplication.getListOptions());
        }
        detailedInfo_info = (TextView) headView
                .findViewById(R.id.detailedInfo_info);
        detailedInfo_name = (TextView) headView
                .findViewById(R.id.detailedInfo_name);
        introduction_speech = (ImageView) headView
                .findViewById(R.id.detailedInfo_introduction_speech);
        // The speaker icon stays hidden until the introduction audio has finished downloading;
        // updateUi's listener makes it visible.
        introduction_speech.setVisibility(View.GONE);
        expandlistView = (AnimatedExpandableListView) this.findViewById(R.id.detailedInfo_listView);
        // 适配器
        adapter = new CustomAnimatedExpandableListAdapter(DetailedInfoActivity.this);
        resources = new ArrayList<DetailDataEntity.Resources>();
        adapter.setData(resources);
        // The header is added before setAdapter, which older platform versions require for list
        // headers.
        expandlistView.addHeaderView(headView);
        expandlistView.setAdapter(adapter);
        // A null indicator removes the default arrow, since expansion is shown through the
        // animated calls below.
        expandlistView.setGroupIndicator(null);
        expandlistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Groups of type 2 also open MotionInfoActivity with their detail picture URLs and
                // data id before toggling. Other types only expand or collapse.
                if (resources.get(groupPosition).getType() == 2) {
                    // 动作详情
                    Intent intent_Motion = new Intent(mContext,
                            MotionInfoActivity.class);
                    // The cast needs getUrls to hold an ArrayList. createdDetailJson builds those
                    // lists as ArrayList.
                    intent_Motion.putStringArrayListExtra("pics", (ArrayList<String>) resources
                            .get(groupPosition).getUrls());
                    intent_Motion.putExtra("isPic", true);
                    intent_Motion.putExtra("actionId", resources.get(groupPosition).getDataId());
                    startActivity(intent_Motion);
                }

                if (expandlistView.isGroupExpanded(groupPosition)) {
                    expandlistView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandlistView.expandGroupWithAnimation(groupPosition);
                }
                // Returning true marks the click as handled, so the list's own expand and collapse
                // is skipped and only the animated toggle above takes effect.
                return true;
            }
        });

        top_txt_left.setVisibility(View.VISIBLE);
        top_txt_left.setText(R.string.back);

        // Titles longer than 10 characters are cut to their first 10. A 14-character name shows
        // characters 0 through 9, and a name of 10 or fewer characters is shown whole.
        if (typeInfo.length() > 10) {
            top_txt_Center.setText(typeInfo.substring(0, 10));
        } else {
            top_txt_Center.setText(typeInfo);
        }
        top_img_right.setBackgroundResource(R.drawable.bianji_bg);

        // 2.设置监听器
        MyOnClickListener onClickListener = new MyOnClickListener();
        // One listener instance serves all four views and dispatches on the view id.
        top_txt_left.setOnClickListener(onClickListener);
        frameLay.setOnClickListener(onClickListener);
        downDetail.setOnClickListener(onClickListener);
        introduction_speech.setOnClickListener(onClickListener);
        //设置焦点
        Utility.requestFoucs(mView);
    }

    /**
     * 获取离线资源的最新json数据
     */
    private void getPractiseDetail(final int practiseId) {
        // 先判断是否需要更新，需要更新再判断网络，否则读取本地保存的数据
        PracticeTable.queryIsUpdata(practiseId, new DBManager.CallBackOneResult<Integer>() {

            // The flag read from PracticeTable decides between a network refresh and the stored
            // detail. dealResult handles only 1 and 0, so any other value loads nothing.
            @Override
            public void returnResult(Integer result) {
                // result 是否需要更新 1要更新 0代表不更新
                LogUtils.e("\u67e5\u770b\u662f\u5426\u9700\u8981\u66f4\u65b0:" + result.toString());
                dealResult(result);
            }

        });
    }

    /**
     * Chooses the data source for the screen. With 1 and no connection it only shows a toast and
     * the list stays empty, because the stored copy is not read in that case.
     */
    private void dealResult(int result) {
        if (result == 1) {
            if (!NetUtils.isNetworkConnected(mContext)) {// 网络判断
                ToastBase.showToast(DetailedInfoActivity.this, R.string.neterror);
            } else {
                // The four numeric arguments after the id are passed through unchanged to
                // NetRequest.getPracticeDetail.
                NetRequest.getPracticeDetail(this.http, mContext, practiseId, 4, 6, 4, 6, new BaseNetRequest.httpCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                // The response is parsed with fastjson into
                                // PracticeRecourcesEntity. A null parse result skips every storage
                                // step.
                                PracticeRecourcesEntity parseObject = JSONObject.parseObject(result, PracticeRecourcesEntity.class);
                                if (parseObject != null) {
                                    // Stamps the requested course id onto the parsed object before
                                    // it is stored.
                                    parseObject.setId(practiseId);
                                    // saveDb must run first. Through dealData it writes type 10
                                    // and the onlyId onto the audio entities. getDownloadId in
                                    // createdDownloadJson reads those onlyIds, and
                                    // createdDetailJson reads the type, so reordering would store
                                    // ids built from unset fields.
                                    saveDb(parseObject);
                                    createdDownloadJson(practiseId, parseObject);
                                    createdPlayerJson(practiseId, parseObject);
                                    createdDetailJson(practiseId, parseObject);
                                }
                            } catch (Exception e) {
                                // Any exception in the chain is only logged. Steps that already
                                // finished stay stored, and the list is left as it was.
                                LogUtils.e("\u6570\u636e\u5904\u7406\u5f02\u5e38\n" + e.getMessage());
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
            }
        } else if (result == 0) {
            // The stored detail JSON is used as is, with no network call.
            queryDb(practiseId);
        }
    }

    /**
     * Reads the stored detail for the course and hands it to handler as UPDATE_UI. handleMessage
     * then calls updateUi with false, so this path does not try to play the introduction
     * immediately.
     */
    protected void queryDb(int practiseId) {
        PracticeDetailTable.query(mContext, practiseId, new DBManager.CallBackOneResult<DetailDataEntity>() {

            @Override
            public void returnResult(DetailDataEntity result) {
                LogUtils.e("ResourcesDetailTable.query" + result.toString());
                Message msg = handler.obtainMessage(UPDATE_UI, result);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Returns the music stream's current volume as a fraction of its maximum. For example, a
     * maximum of 15 and a current level of 6 give 0.4. A current level of 0 returns 0 without
     * dividing.
     */
    public float getCurrentRingValue() {
        float mMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float mCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        LogUtils.e((mCurrent == 0 ? 0 : mCurrent / mMax) + "");
        return mCurrent == 0 ? 0 : mCurrent / mMax;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Sets the player's left and right volume to that same fraction. The voice_broadcast
        // resource is then cast to AnimationDrawable, so it must stay an animation-list drawable.
        mp.setVolume(getCurrentRingValue(), getCurrentRingValue());
        introduction_speech.setImageResource(R.drawable.voice_broadcast);
        AnimationDrawable animationDrawable = (AnimationDrawable) introduction_speech.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        introduction_speech.setImageResource(R.drawable.voice_broadcast3);

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.e("voice_broadcast error");
        // Returning false means the error is not consumed, so the player goes on to call
        // onCompletion, which resets the icon.
        return false;
    }

    /**
     * Handles clicks on the speaker icon, the download view, the back text and the delete frame,
     * dispatching on the view id.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.detailedInfo_introduction_speech:
                    playIntroduction(auidoUrl);
                    break;
                case R.id.detailedInfo_download_view:
                    // The download view's status decides the action. 0 and 4 start a download, 1
                    // and 3 pause, and 2 opens the player.
                    switch (downDetail.getStatus()) {
                        // A download starts only after checkDownload passes. The home list's time
                        // is then touched and a type 0 sync row is recorded.
                        case 0:// 未下载 初始化
                            if (checkDownload()) {
                                download();
                                PracticeHomeDownloadTable.updateTimeById(userId, practiseId);
                                uploadPractice(0);
                            }
                            break;
                        // Status 1 means progress has been received. Pausing writes status 4
                        // through pauseHandler and records a type 1 sync row.
                        case 1:
                            pause();
                            PracticeHomeDownloadTable.updateTimeById(userId, practiseId);
                            uploadPractice(1);
                            break;
                        // Status 2 is set only by complete, so the player opens only for a fully
                        // downloaded course.
                        case 2:
                            play();//播放
                            break;
                        // Status 3 is the state between requesting a download and its first
                        // progress report. It is paused the same way as status 1.
                        case 3:
                            pause();
                            PracticeHomeDownloadTable.updateTimeById(userId, practiseId);
                            uploadPractice(1);
                            break;
                        // Status 4 is written to the table when a download is paused; after
                        // initDownloadStatus the view shows it as the restartable state.
                        case 4:
                            if (checkDownload()) {
                                download();
                                PracticeHomeDownloadTable.updateTimeById(userId, practiseId);
                                uploadPractice(0);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.top_txt_leftBack:
                    finish(mContext);
                    break;
                case R.id.top_framelay_right:
                    // The popup's item asks for confirmation before deleting the course's
                    // downloaded files.
                    final PopWindowView popView = new PopWindowView(mContext);
                    popView.showPopWindow(new View.OnClickListener() {

                        public void onClick(View v) {
                            popView.disPopWindow();

                            new DialogView(mContext)
                                    .builder()
                                    .setMsg(String.valueOf(getResources().getString(R.string.msg_deletecourse)))
                                    .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // deleteFile first runs pauseHandler, which writes
                                            // status 4. The status 0 written a few lines below
                                            // overrides it, so a deleted course ends in the table
                                            // as not downloaded.
                                            deleteFile();

                                            deleteButtonState(0);

                                            // Clears the course's download listener so no late
                                            // progress message can move the view out of status 0.
                                            PracticeDownloadNotify.remove(practiseId);
                                            downDetail.downStatus(0);

                                            PracticeHomeDownloadTable.updateStatusById(userId, practiseId, 0);

                                            // Deletion is logged with the same sync type 1 as a
                                            // pause.
                                            uploadPractice(1);
                                        }
                                    }).show();
                        }
                    }, null);
                    break;
            }
        }
    }

    /**
     * Flattens every audio, summary audio, video and picture entry into one list and stores it in
     * ResourcesTable. dealData also rewrites type and onlyId on the parsed entities in place as it
     * goes.
     */
    private void saveDb(PracticeRecourcesEntity parseObject) {
        List<BaseResourcesEntity> lists = new ArrayList<BaseResourcesEntity>();
        dealData(parseObject, lists);
        ResourcesTable.insertList(mContext, lists, new DBManager.CallBackResult() {

            @Override
            public void returnResult() {
                LogUtils.e("ResourcesTable.insertList \u5b58\u50a8\u6240\u6709\u4e0b\u8f7d\u8d44\u6e90\u5230\u6570\u636e\u5e93");

            }

        });

    }

    /**
     * 上报请求
     *
     * @param type
     */
    private void uploadPractice(final int type) {
        //创建请求json
        SyncPractice syncPractice = new SyncPractice();
        // Only stores a sync row locally; nothing is sent from here. Type 0 follows a download
        // start, and type 1 follows a pause or a delete.
        syncPractice.setUuid(YoGaApplication.getApp().getGenerationUUID());
        // Integer.valueOf throws NumberFormatException when the stored user id is null or not
        // numeric.
        syncPractice.setUserId(Integer.valueOf(SharePreference.getUserId(mContext)));
        syncPractice.setSessionId(YoGaApplication.getApp().getSessionId());
        syncPractice.setCourseId(practiseId);
        // Creation time is recorded as text in the year-month-day hour:minute:second pattern.
        syncPractice.setCreateTime(DateUtils.date2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
        syncPractice.setType(type);

        SyncPracticeTable.insert(syncPractice);

    }

    /**
     * Toggles the introduction: a playing player is stopped, otherwise the file at url is loaded
     * and started. An empty or null url, which is the case before the audio download completes,
     * does nothing.
     */
    private void playIntroduction(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (mMediaPlayer != null) {
                // Stopping leaves the player in place, so the next tap goes through the reset
                // branch below.
                if (mMediaPlayer.isPlaying()) {
                    introduction_speech.setImageResource(R.drawable.voice_broadcast3);
                    mMediaPlayer.stop();
                } else {
                    try {
                        // reset returns the existing player to its idle state so a new data source
                        // can be set. The listeners are bound again each time.
                        mMediaPlayer.reset();
                        mMediaPlayer.setOnCompletionListener(this);
                        mMediaPlayer.setOnErrorListener(this);
                        mMediaPlayer.setOnPreparedListener(this);
                        mMediaPlayer.setDataSource(url);
                        // prepare is synchronous and blocks the calling thread until the file is
                        // ready. Any exception is only logged, and the icon keeps its current
                        // image.
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    } catch (Exception e) {
                        LogUtils.e("\u8bed\u97f3\u64ad\u653e\u5f02\u5e38");
                    }
                }

            } else {
                try {
                    // The first tap, or the first after onPause released the player, creates a new
                    // MediaPlayer.
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setOnCompletionListener(this);
                    mMediaPlayer.setOnErrorListener(this);
                    mMediaPlayer.setOnPreparedListener(this);
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(url);
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                } catch (Exception e) {
                    LogUtils.e("\u8bed\u97f3\u64ad\u653e\u5f02\u5e38");
                }

            }

        }
    }

    /**
     * 整理需要存入数据库的资源
     *
     * @param parseObject
     * @param lists
     */
    private void dealData(PracticeRecourcesEntity parseObject, List<BaseResourcesEntity> lists) {
        // 音频
        if (parseObject.getAudios() != null) {
            // Each wrapper entry must carry a non-null getAudio, because its id, onlyId and type
            // are read and written without a check.
            List<ResourcesAudioEntity> audios = parseObject.getAudios();
            for (int i = 0; i < audios.size(); i++) {
                int id = audios.get(i).getAudio().getId();
                // The onlyId comes from DBManager.getOnlyId with the resource id and type code 10,
                // the same code set on the entity.
                audios.get(i).getAudio().setOnlyId(DBManager.getOnlyId(id, 10));
                audios.get(i).getAudio().setType(10);
                lists.add(audios.get(i).getAudio());
            }
        }

        // 简介音频
        if (parseObject.getSummaryAudio() != null) {
            // The summary audio uses the same type code 10 as the other audios, and later steps
            // read this value back from the entity.
            BaseResourcesEntity summaryAudio = parseObject.getSummaryAudio();
            int id = summaryAudio.getId();
            summaryAudio.setOnlyId(DBManager.getOnlyId(id, 10));
            summaryAudio.setType(10);
            lists.add(summaryAudio);
        }
        //视频
        if (parseObject.getVideoResource() != null) {
            // Videos get type code 7 and pictures below get code 8, each with an onlyId built from
            // its id and that code.
            List<BaseResourcesEntity> videoResource = parseObject.getVideoResource();
            for (int i = 0; i < videoResource.size(); i++) {
                int id = videoResource.get(i).getId();
                videoResource.get(i).setOnlyId(DBManager.getOnlyId(id, 7));
                videoResource.get(i).setType(7);
            }
            lists.addAll(videoResource);
        }

        // 图片
        if (parseObject.getPicResource() != null) {
            List<BaseResourcesEntity> picResource = parseObject.getPicResource();
            for (int i = 0; i < picResource.size(); i++) {
                int id = picResource.get(i).getId();
                picResource.get(i).setOnlyId(DBManager.getOnlyId(id, 8));
                picResource.get(i).setType(8);
            }
            lists.addAll(picResource);
        }
    }

    /**
     * 创建详细信息表的json数据
     *
     * @param parseObject
     */
    private void createdDetailJson(int practiceId,
                                   PracticeRecourcesEntity parseObject) {
        // Builds the detail JSON for this screen: the description, the summary audio, and a tree
        // of named entries. Entries whose names are not found in the application's action maps are
        // dropped.
        DetailDataEntity detailData = new DetailDataEntity();
        detailData.setPracticeId(practiceId);
        detailData.setDesc(parseObject.getDesc());
        // 简介音频
        if (parseObject.getSummaryAudio() != null) {
            // The type read here is 10, because saveDb has already run dealData on the same
            // object. The onlyId therefore matches the one stored in ResourcesTable.
            BaseResourcesEntity summaryAudio = parseObject.getSummaryAudio();
            int id = summaryAudio.getId();
            int type = summaryAudio.getType();
            summaryAudio.setOnlyId(DBManager.getOnlyId(id, type));

            detailData.setSummaryAudio(summaryAudio);
        }
        // 资源
        if (parseObject.getResources() != null) {
            // Top-level entries become list groups. Only type 9 and type 2 entries can produce a
            // group, and each needs a non-empty name from the matching map.
            List<ResourcesEntity> resources = parseObject.getResources();

            List<Resources> res = new ArrayList<DetailDataEntity.Resources>();
            for (int i = 0; i < resources.size(); i++) {
                Resources res_obj = null;
                // 动作组
                if (resources.get(i).getType() == 9 && YoGaApplication.getApp().getActionGroupMap() != null
                        && !TextUtils.isEmpty(YoGaApplication.getApp().getActionGroupMap().get(resources.get(i).getDataId()))) {
                    // Type 9 entries take their name from the action-group map and their cover
                    // from coverPicResource. No detail picture list is built for them.
                    res_obj = new Resources();

                    res_obj.setDataId(resources.get(i).getDataId());
                    res_obj.setOrder(resources.get(i).getOrder());
                    res_obj.setType(resources.get(i).getType());
                    res_obj.setName(YoGaApplication.getApp().getActionGroupMap().get(resources.get(i).getDataId()));

                    // The cover URL is found by comparing ids across the whole cover list. When
                    // several pictures share the id, the last match wins.
                    int coverPicId = resources.get(i).getCoverPicId();

                    if (parseObject.getCoverPicResource() != null) {
                        List<BaseResourcesEntity> coverPicResource = parseObject.getCoverPicResource();
                        for (int j = 0; j < coverPicResource.size(); j++) {
                            if (coverPicResource.get(j).getId() == coverPicId) {
                                res_obj.setUrl(coverPicResource.get(j).getUrl());
                            }
                        }
                    }
                } else if (resources.get(i).getType() == 2 && resources.get(i).getHidden() == false && YoGaApplication.getApp().getActionMap() != null
                        && !TextUtils.isEmpty(YoGaApplication.getApp().getActionMap().get(resources.get(i).getDataId()))) {// 动作
                    // Type 2 entries must not be hidden and must have a name in the action map.
                    // They also collect their detail picture URLs.
                    res_obj = new Resources();
                    res_obj.setDataId(resources.get(i).getDataId());
                    res_obj.setOrder(resources.get(i).getOrder());
                    res_obj.setType(resources.get(i).getType());
                    res_obj.setName(YoGaApplication.getApp().getActionMap().get(resources.get(i).getDataId()));

                    int coverPicId = resources.get(i).getCoverPicId();

                    if (parseObject.getCoverPicResource() != null) {
                        List<BaseResourcesEntity> coverPicResource = parseObject.getCoverPicResource();
                        for (int j = 0; j < coverPicResource.size(); j++) {
                            if (coverPicResource.get(j).getId() == coverPicId) {
                                res_obj.setUrl(coverPicResource.get(j).getUrl());
                            }
                        }
                    }

                    // URLs follow the order of detailPicResource, not the order of the ids. For
                    // ids [5, 3] and resources listed as 3 then 5, the result is [url of 3, url of
                    // 5]. An id repeated in the array adds its URL twice.
                    int[] detailPicIds = resources.get(i).getDetailPicIds();

                    if (parseObject.getDetailPicResource() != null && detailPicIds != null) {
                        List<BaseResourcesEntity> detailPicResource = parseObject.getDetailPicResource();
                        List<String> urls = new ArrayList<String>();
                        for (int j = 0; j < detailPicResource.size(); j++) {
                            for (int k = 0; k < detailPicIds.length; k++) { // 一个动作可对应多个图片Id
                                if (detailPicResource.get(j).getId() == detailPicIds[k]) {
                                    urls.add(detailPicResource.get(j).getUrl());
                                }
                            }
                        }
                        res_obj.setUrls(urls);
                    }
                }

                // 子资源
                if (resources.get(i).getChildren() != null) {
                    // Children can be attached to any group built above. Only visible type 2
                    // children with a mapped name are kept.
                    List<ResourcesEntity> children = resources.get(i).getChildren();
                    List<Resources> res_children = new ArrayList<DetailDataEntity.Resources>();
                    for (int j = 0; j < children.size(); j++) {
                        Resources res_obj2 = null;
                        if (children.get(j).getType() == 2 && children.get(j).getHidden() == false && YoGaApplication.getApp().getActionMap() != null
                                && !TextUtils.isEmpty(YoGaApplication.getApp().getActionMap().get(children.get(j).getDataId()))) {
                            res_obj2 = new Resources();
                            res_obj2.setDataId(children.get(j).getDataId());
                            res_obj2.setOrder(children.get(j).getOrder());
                            res_obj2.setType(children.get(j).getType());
                            res_obj2.setName(YoGaApplication.getApp().getActionMap().get(children.get(j).getDataId()));

                            int coverPicId = children.get(j).getCoverPicId();

                            if (parseObject.getCoverPicResource() != null) {
                                List<BaseResourcesEntity> coverPicResource = parseObject.getCoverPicResource();
                                for (int k = 0; k < coverPicResource.size(); k++) {
                                    if (coverPicResource.get(k).getId() == coverPicId) {
                                        res_obj2.setUrl(coverPicResource.get(k).getUrl());
                                    }
                                }
                            }

                            int[] detailPicIds = children.get(j).getDetailPicIds();

                            if (parseObject.getDetailPicResource() != null && detailPicIds != null) {
                                List<BaseResourcesEntity> detailPicResource = parseObject.getDetailPicResource();
                                List<String> urls = new ArrayList<String>();
                                for (int k = 0; k < detailPicResource.size(); k++) {
                                    for (int k2 = 0; k2 < detailPicIds.length; k2++) { // 一个动作可对应多个图片Id
                                        if (detailPicResource.get(k).getId() == detailPicIds[k2]) {
                                            urls.add(detailPicResource.get(k).getUrl());
                                        }
                                    }
                                }
                                res_obj2.setUrls(urls);
                            }
                        }
                        // A child that did not qualify stays null and is skipped.
                        if (res_children != null && res_obj2 != null) {
                            res_children.add(res_obj2);
                        }
                    }

                    // Children are attached only when the parent group was built and at least one
                    // child qualified. Otherwise the parent keeps no child list.
                    if (res_obj != null && res_children.size() > 0) {
                        res_obj.setResources(res_children);
                    }
                }
                // 不符合条件的资源res_obj为null
                if (res_obj != null) {
                    // Entries that matched neither branch stay null and are left out of the stored
                    // list.
                    res.add(res_obj);
                }
            }
            detailData.setRes(res);
        } else {
            LogUtils.e("parseObject.getResources()==null");
        }

        // The JSON is stored in PracticeDetailTable. The screen is then refreshed with true, so
        // updateUi also tries to play the introduction; that does nothing until its download has
        // completed.
        String createGsonString = GsonTools.createGsonString(detailData);
        //创建表
        PracticeDetailTable.insert(mContext, practiceId, createGsonString,
                new DBManager.CallBackResult() {

                    @Override
                    public void returnResult() {
                        LogUtils.e("\u521b\u5efa\u8be6\u60c5\u6570\u636e\u6210\u529f!");
                        // PracticeTable.update is called with 0 only when both name maps were
                        // loaded, since without them entries were dropped from the detail built
                        // above.
                        if (YoGaApplication.getApp().getActionGroupMap() != null
                                && YoGaApplication.getApp().getActionMap() != null) {
                            PracticeTable.update(0, practiseId,
                                    new DBManager.CallBackResult() {

                                        @Override
                                        public void returnResult() {
                                            LogUtils.e("\u66f4\u6539\u9875\u9762\u66f4\u65b0\u72b6\u6001");
                                        }
                                    });
                        }
                    }
                });

        // 更新ui
        updateUi(detailData, true);
    }

    /**
     * 创建播放器表的json数据
     *
     * @param practiceId
     * @param parseObject
     */
    private void createdPlayerJson(int practiceId,
                                   PracticeRecourcesEntity parseObject) {
        // Builds the player JSON: the ordered video list, the survey list, and the audio list. It
        // is stored in PracticePlayerTable and not shown on this screen.
        PlayerDataEntity player = new PlayerDataEntity();
        List<PlayerDataEntity.PlayerAudio> audios = new ArrayList<PlayerDataEntity.PlayerAudio>();
        player.setPracticeId(practiceId);
        if (parseObject.getPicResource() != null) {
            parseObject.getPicResource();
        }
        // Videos and surveys are filled only when the object has resources. Otherwise the player
        // data carries no video or survey list.
        if (parseObject.getResources() != null) {
            // 视频
            List<ResourcesEntity> resources = parseObject.getResources();
            List<PracticeSurvey> surveyLists = new ArrayList<PracticeSurvey>();
            List<PlayerDataEntity.PlayerVideo> videoList = getPlayerVideo(
                    parseObject, resources, surveyLists);

            player.setSurvey(surveyLists);
            player.setVideo(videoList);
        }
        //音频
        if (parseObject.getAudios() != null) {

            // One PlayerAudio is built per audio wrapper entry. The inner audio's type is already
            // 10 after dealData, so the onlyId matches the stored resource row.
            List<ResourcesAudioEntity> audioss = parseObject.getAudios();

            for (int i = 0; i < audioss.size(); i++) {
                PlayerDataEntity.PlayerAudio audio = new PlayerDataEntity.PlayerAudio();
                int id = audioss.get(i).getAudio().getId();
                int type = audioss.get(i).getAudio().getType();
                boolean isPrimary = audioss.get(i).isIsPrimary();
                int order = audioss.get(i).getType();

                audio.setOnlyId(DBManager.getOnlyId(id, type));
                audio.setType(type);
                audio.setIsPrimary(isPrimary);
                audio.setOrder(order);
                audios.add(audio);
            }
        }

        // The audio list is set even when empty, so the stored JSON always has an audio array.
        player.setAudio(audios);

        String createGsonString = GsonTools.createGsonString(player);
        //创建该表json数据
        PracticePlayerTable.insert(practiceId, createGsonString,
                new DBManager.CallBackResult() {

                    @Override
                    public void returnResult() {
                        LogUtils.e("\u521b\u5efa\u64ad\u653e\u5668\u6570\u636e\u6210\u529f");
                    }
                });

    }

    /**
     * 生成播放器的视频列表，并收集测评列表
     *
     * @param parseObject
     * @param resources
     * @param surveyLists
     * @return
     */
    private List<PlayerDataEntity.PlayerVideo> getPlayerVideo(
            PracticeRecourcesEntity parseObject,
            List<ResourcesEntity> resources, List<PracticeSurvey> surveyLists) {
        // Walks up to three levels of resources: type 9 groups hold actions or videos, type 2
        // actions hold videos, and type 7 videos are leaves. Each video found becomes one
        // PlayerVideo entry, and each action with getCanSurvey true adds one survey entry.
        List<PlayerDataEntity.PlayerVideo> videoList = new ArrayList<PlayerDataEntity.PlayerVideo>();
        // A single order counter runs across all levels and numbers videos from 1 in walk order.
        // For example, a top-level video gets 1, and an action with two videos that follows gets 2
        // and 3.
        int order = 1;
        for (int i = 0; i < resources.size(); i++) {
            int targetId = resources.get(i).getTargetId();
            int type = resources.get(i).getType();

            // 动作组
            if (type == 9) {
                // A group with null children adds nothing, and the group itself never becomes a
                // video.
                List<ResourcesEntity> children = resources.get(i).getChildren();
                if (children != null) {

                    for (int j = 0; j < children.size(); j++) {
                        targetId = children.get(j).getTargetId();
                        type = children.get(j).getType();
                        // 动作
                        if (type == 2) {
                            // The survey URL is matched by the action's cover picture id against
                            // surveyPicResource, and the last match wins. Without a match the
                            // survey is still added, with no URL set.
                            if (children.get(j).getCanSurvey()) {
                                PracticeSurvey survey = new PracticeSurvey();
                                survey.setActionEditionId(children.get(j)
                                        .getTargetId() + "");
                                survey.setActionId(children.get(j).getDataId() + "");
                                int coverPicId = children.get(j).getCoverPicId();

                                if (parseObject.getSurveyPicResource() != null) {
                                    List<BaseResourcesEntity> surveyPicResource = parseObject
                                            .getSurveyPicResource();
                                    for (int a = 0; a < surveyPicResource.size(); a++) {
                                        if (surveyPicResource.get(a).getId() == coverPicId) {
                                            survey.setSurveyUrl(surveyPicResource.get(a).getUrl());
                                        }
                                    }
                                }
                                surveyLists.add(survey);
                            }

                            // This reads the same grandchild list as
                            // children.get(j).getChildren(). Only its type 7 entries become
                            // videos; other types are skipped.
                            List<ResourcesEntity> children2 = resources.get(i).getChildren().get(j).getChildren();
                            if (children2 != null) {
                                for (int k = 0; k < children2.size(); k++) {
                                    targetId = children2.get(k).getTargetId();
                                    type = children2.get(k).getType();

                                    // 视频
                                    if (7 == type) {
                                        PlayerDataEntity.PlayerVideo video = new PlayerDataEntity.PlayerVideo();
                                        video.setOnlyId(DBManager.getOnlyId(targetId, type));
                                        video.setType(type);
                                        video.setOrder(order);
                                        // Videos under an action carry the action's data id and
                                        // detail picture URLs. The action name is set only when
                                        // the action is not hidden.
                                        video.setDataId(children.get(j).getDataId());

                                        if (YoGaApplication.getApp().getActionMap() != null && children.get(j).getHidden() == false) {
                                            video.setActionName(YoGaApplication.getApp().getActionMap().get(children.get(j).getDataId()));
                                        }

                                        int[] detailPicIds = children.get(j).getDetailPicIds();

                                        if (parseObject.getDetailPicResource() != null && detailPicIds != null) {
                                            List<BaseResourcesEntity> detailPicResource = parseObject.getDetailPicResource();
                                            List<String> urls = new ArrayList<String>();
                                            for (int q1 = 0; q1 < detailPicResource.size(); q1++) {
                                                for (int q2 = 0; q2 < detailPicIds.length; q2++) { // 一个动作可对应多个图片Id
                                                    if (detailPicResource.get(q1).getId() == detailPicIds[q2]) {
                                                        urls.add(detailPicResource.get(q1).getUrl());
                                                    }
                                                }
                                            }
                                            video.setActionUrls(urls);
                                        }

                                        // The counter advances only when a video is actually
                                        // created, so skipped entries leave no gaps in the
                                        // numbering.
                                        order++;
                                        video.setDuration(children2.get(k)
                                                .getDuration());

                                        // A duration of 0 marks the video as not a frame; any
                                        // other duration sets isFrame to true.
                                        if (children2.get(k).getDuration() == 0) {
                                            video.setIsFrame(false);
                                        } else {
                                            video.setIsFrame(true);
                                        }
                                        videoList.add(video);
                                    }
                                }

                            }
                        } else if (7 == type) {// 视频
                            // A video placed directly in a group gets no data id, action name or
                            // picture URLs, only its onlyId, order, duration and frame flag.
                            PlayerDataEntity.PlayerVideo video = new PlayerDataEntity.PlayerVideo();
                            video.setOnlyId(DBManager.getOnlyId(targetId, type));
                            video.setType(type);
                            video.setOrder(order);
                            order++;
                            video.setDuration(children.get(j).getDuration());
                            if (children.get(j).getDuration() == 0) {
                                video.setIsFrame(false);
                            } else {
                                video.setIsFrame(true);
                            }
                            videoList.add(video);
                        }
                    }
                }
            } else if (type == 2) {// 动作
                // A top-level action follows the same survey and video rules as an action inside a
                // group. Its children are searched one level deep only.
                if (resources.get(i).getCanSurvey()) {
                    PracticeSurvey survey = new PracticeSurvey();
                    survey.setActionEditionId(resources.get(i).getTargetId() + "");
                    survey.setActionId(resources.get(i).getDataId() + "");
                    int coverPicId = resources.get(i).getCoverPicId();

                    if (parseObject.getSurveyPicResource() != null) {
                        List<BaseResourcesEntity> surveyPicResource = parseObject.getSurveyPicResource();
                        for (int a = 0; a < surveyPicResource.size(); a++) {
                            if (surveyPicResource.get(a).getId() == coverPicId) {
                                survey.setSurveyUrl(surveyPicResource.get(a).getUrl());
                            }
                        }
                    }
                    surveyLists.add(survey);
                }

                List<ResourcesEntity> children = resources.get(i).getChildren();
                if (children != null) {
                    for (int j = 0; j < children.size(); j++) {
                        targetId = children.get(j).getTargetId();
                        type = children.get(j).getType();

                        // 视频
                        if (7 == type) {
                            PlayerDataEntity.PlayerVideo video = new PlayerDataEntity.PlayerVideo();
                            video.setOnlyId(DBManager.getOnlyId(targetId, type));
                            video.setType(type);
                            video.setOrder(order);
                            video.setDataId(resources.get(i).getDataId());

                            if (YoGaApplication.getApp().getActionMap() != null && resources.get(i).getHidden() == false) {
                                video.setActionName(YoGaApplication.getApp().getActionMap().get(resources.get(i).getDataId()));
                            }

                            int[] detailPicIds = resources.get(i).getDetailPicIds();

                            if (parseObject.getDetailPicResource() != null && detailPicIds != null) {
                                List<BaseResourcesEntity> detailPicResource = parseObject.getDetailPicResource();
                                List<String> urls = new ArrayList<String>();
                                for (int q1 = 0; q1 < detailPicResource.size(); q1++) {
                                    for (int q2 = 0; q2 < detailPicIds.length; q2++) { // 一个动作可对应多个图片Id
                                        if (detailPicResource.get(q1).getId() == detailPicIds[q2]) {
                                            urls.add(detailPicResource.get(q1).getUrl());
                                        }
                                    }
                                }
                                video.setActionUrls(urls);
                            }

                            order++;
                            video.setDuration(children.get(j).getDuration());
                            if (children.get(j).getDuration() == 0) {
                                video.setIsFrame(false);
                            } else {
                                video.setIsFrame(true);
                            }
                            videoList.add(video);
                        }
                    }

                }
            } else if (7 == type) {// 视频
                // A top-level video is a single entry built from its own target id and duration.
                PlayerDataEntity.PlayerVideo video = new PlayerDataEntity.PlayerVideo();
                video.setOnlyId(DBManager.getOnlyId(targetId, type));
                video.setType(type);
                video.setOrder(order);
                order++;
                video.setDuration(resources.get(i).getDuration());
                if (resources.get(i).getDuration() == 0) {
                    video.setIsFrame(false);
                } else {
                    video.setIsFrame(true);
                }

                videoList.add(video);
            }
        }
        // The caller stores surveyLists, which has been filled as a side effect of this walk.
        return videoList;
    }

    /**
     * 更新ui
     *
     * @param detailData
     */
    private void updateUi(DetailDataEntity detailData, Boolean isPlayer) {
        // 简介
        if (!TextUtils.isEmpty(detailData.getDesc())) {
            // An empty or null description clears the text rather than keeping an earlier one.
            detailedInfo_info.setText(detailData.getDesc());
        } else {
            detailedInfo_info.setText("");
        }

        // 简介音频
        if (detailData.getSummaryAudio() != null) {
            // The introduction audio download is started on every updateUi call that has one. The
            // listener registered for it is removed again in onPause.
            summaryAudio = detailData.getSummaryAudio();
            DownloadFileManager.downloadPracticeAudio(summaryAudio);

            PracticeDownloadNotify.setResourceDownloadListener(summaryAudio,
                    new DownloadListener<BaseResourcesEntity>() {

                        @Override
                        public void onChange(BaseResourcesEntity t) {
                        }

                        @Override
                        public void onPause(BaseResourcesEntity t) {
                        }

                        @Override
                        public void onComplete(BaseResourcesEntity t) {
                            // Runs when the audio file is ready. It reveals the speaker icon,
                            // stores the local path from DownloadUtils.getDestination, and starts
                            // playback only when fromActivity is 2.
                            introduction_speech.setVisibility(View.VISIBLE);
                            introduction_speech
                                    .setImageResource(R.drawable.voice_broadcast3);
                            auidoUrl = DownloadUtils.getDestination(
                                    t.getId(),
                                    t.getType());
                            if (fromActivity == 2) {
                                playIntroduction(auidoUrl);
                            }
                        }

                        @Override
                        public void onError(BaseResourcesEntity t, Exception ex) {
                        }
                    });
        }
        // With true, playback is tried right away with the current auidoUrl, which is still null
        // until the listener above has completed.
        if (isPlayer) {
            playIntroduction(auidoUrl);
        }
        // 课程内容
        if (detailData.getRes() != null) {
            // Clears and refills the list instance the adapter already holds, rather than
            // replacing it, so the adapter and the click handler keep sharing one list.
            resources.clear();
            resources.addAll(detailData.getRes());
            // 一级资源排序
            Collections.sort(resources, new SortComparator());
            // Groups and then each group's children are sorted with SortComparator. Child lists of
            // 0 or 1 entries are left as they are.
            for (int i = 0; i < resources.size(); i++) {
                // 子资源排序
                if (resources.get(i).getResources() != null
                        && resources.get(i).getResources().size() > 1) {
                    Collections.sort(resources.get(i).getResources(), new SortComparator());

                }
            }
            // The same list is passed again before the adapter is told its data changed.
            adapter.setData(resources);
            adapter.notifyDataSetChanged();

            LogUtils.e("\u66f4\u65b0ui\u6210\u529f!");
            LogUtils.e("ActionGroupMap():" + (YoGaApplication.getApp().getActionGroupMap() != null ? YoGaApplication.getApp().getActionGroupMap().size() : YoGaApplication.getApp().getActionGroupMap()));
            LogUtils.e("ActionMap():" + (YoGaApplication.getApp().getActionMap() != null ? YoGaApplication.getApp().getActionMap().size() : YoGaApplication.getApp().getActionMap()));

        }
    }

    /**
     * 创建下载表的json数据
     *
     * @param PracticeId
     * @param parseObject
     */
    private void createdDownloadJson(int PracticeId,
                                     PracticeRecourcesEntity parseObject) {
        // Builds the download record for the course: its total size and every onlyId to fetch. The
        // record is stored in PracticeDownloadTable.
        DownloadDataEntity downloadData = new DownloadDataEntity();
        // Id
        downloadData.setPracticeId(PracticeId);
        // 资源大小
        downloadData.setTotalResourceSize(parseObject.getTotalResourceSize());
        // Id的集合
        List<Integer> OnlyIds = getDownloadId(parseObject);
        // The list holds video onlyIds first, then the summary audio, then the other audios.
        downloadData.setOnlyIds(OnlyIds);

        String createGsonString = GsonTools.createGsonString(downloadData);
        //创建该课程的下载表
        PracticeDownloadTable.insert(PracticeId, createGsonString,
                new DBManager.CallBackResult() {

                    @Override
                    public void returnResult() {
                        LogUtils.e("\u521b\u5efa\u4e0b\u8f7d\u6570\u636e\u6210\u529f!");
                    }
                });

    }

    /**
     * 获取Id的集合
     *
     * @param parseObject
     * @return
     */
    private List<Integer> getDownloadId(PracticeRecourcesEntity parseObject) {
        // Video onlyIds are searched up to three levels. A type 7 node is taken and its children
        // are not searched; any other node's children are searched one level further.
        List<Integer> OnlyIds = new ArrayList<Integer>();
        // 资源
        if (parseObject.getResources() != null) {
            List<ResourcesEntity> resources = parseObject.getResources();
            for (int i = 0; i < resources.size(); i++) {
                int targetId = resources.get(i).getTargetId();
                int type = resources.get(i).getType();
                // 只添加视频
                if (7 == type) {
                    OnlyIds.add(DBManager.getOnlyId(targetId, type));
                } else {
                    List<ResourcesEntity> children = resources.get(i)
                            .getChildren();
                    if (children != null) {
                        for (int j = 0; j < children.size(); j++) {
                            int targetId2 = children.get(j).getTargetId();
                            int type2 = children.get(j).getType();
                            // For example, a top-level video adds one id, and an action holding
                            // two videos adds two ids from its children.
                            if (7 == type2) {
                                OnlyIds.add(DBManager.getOnlyId(targetId2, type2));
                            } else {
                                // Grandchildren are the deepest level searched. A type 7 entry
                                // below them would not be collected.
                                List<ResourcesEntity> children2 = resources.get(i).getChildren()
                                        .get(j).getChildren();
                                if (children2 != null) {
                                    for (int k = 0; k < children2.size(); k++) {
                                        int targetId3 = children2.get(k).getTargetId();
                                        int type3 = children2.get(k).getType();
                                        if (7 == type3) {
                                            OnlyIds.add(DBManager.getOnlyId(targetId3,
                                                    type3));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // 简介音频
        if (parseObject.getSummaryAudio() != null) {
            // This onlyId was set by dealData during saveDb; without that earlier step it would be
            // unset here.
            BaseResourcesEntity summaryAudio = parseObject.getSummaryAudio();
            OnlyIds.add(summaryAudio.getOnlyId());
        }

        // 音频
        if (parseObject.getAudios() != null && parseObject.getAudios().size() > 0) {
            // Audio onlyIds also come from dealData. A list of three audios adds three ids after
            // the video and summary ids.
            List<ResourcesAudioEntity> audios = parseObject.getAudios();
            int len = audios.size();
            for (int i = 0; i < len; i++) {
                OnlyIds.add(audios.get(i).getAudio().getOnlyId());
            }
        }
        return OnlyIds;
    }

    /**
     * 初始化课程的下载状态
     */
    private void initDownloadStatus() {
        // Restores the view from the stored status. 1 or 3 means a download was in progress, so it
        // is resumed automatically.
        int status = PracticeHomeDownloadTable.getStatusById(practiseId, userId);

        // 设置状态
        downDetail.downStatus(status);
        // 是否显示删除缓存资源按钮
        deleteButtonState(status);

        // A resumed course is shown as 3 until the first progress message, at which point change
        // moves it to 1.
        if (status == 3 || status == 1) { // 下载条目
            // 更新该条目的下载状态
            downDetail.downStatus(3);
            deleteButtonState(1);
            // 将该课程加入资源下载器
            DownloadFileManager.addPractice(practiseId);

            // 设置课程监听器,监听该课程的变化
            setOnCourseChangeListener();

        }
    }

    /**
     * 是否显示按钮
     */
    private void deleteButtonState(int status) {
        // The delete frame is visible for statuses 1 to 4. It is invisible for 0 and any other
        // value.
        if (status == 1 || status == 4
                || status == 2
                || status == 3) {
            frameLay.setVisibility(View.VISIBLE);
        } else {
            frameLay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marks the view as waiting (3), shows the delete frame, adds the course to the home list,
     * queues it with the downloader and listens for its progress.
     */
    private void download() {
        downDetail.downStatus(3);
        deleteButtonState(1);
        //只要点击下载，首页就显示该课程
        PracticeHomeDownloadTable.insertHomeList(userId, practiseId,
                new DBManager.CallBackResult() {

                    @Override
                    public void returnResult() {
                        LogUtils.e("\u6dfb\u52a0\u4e00\u4e2a\u8bfe\u7a0b!\u663e\u793a\u5728\u9996\u9875");
                    }
                });

        // 开始(下载资源器)
        DownloadFileManager.addPractice(practiseId);

        // The listener is registered after the course is queued. Progress then arrives in change
        // through handler.
        setOnCourseChangeListener();
    }

    /**
     * true表示下载
     *
     * @return
     */
    public Boolean checkDownload() {
        // 1.判断是否有SD卡
        boolean sDCardEnable = SDCardUtils.isSDCardEnable();
        // Downloads need external storage. Without it a toast is shown and false is returned.
        if (!sDCardEnable) {
            ToastBase.showToast(DetailedInfoActivity.this,
                    R.string.sdcard_not_used);
            return false;
        }
        // 2.判断是否大于设定的数量(当前是Integer.MAX_VALUE)
        int allCount = PracticeHomeDownloadTable.getStateCount(userId);
        // The limit is Integer.MAX_VALUE, so this branch is reached only when the stored count
        // equals it.
        if (allCount >= Integer.MAX_VALUE) {
            ToastBase.showToast(DetailedInfoActivity.this,
                    R.string.delete_practice);
            return false;
        }
        // 3.判断sd卡内存
        long sDCardAllSize = SDCardUtils.getSDCardAllSize();
        // SD卡<200M
        if (sDCardAllSize < 1024 * 1024 * 200) {
            // Reached when SDCardUtils.getSDCardAllSize returns less than 209,715,200 bytes (1024
            // × 1024 × 200).
            showToast(R.string.sdcard_residual_capacity);
            return false;
        }
        // True lets the caller start the download and record it.
        return true;
    }

    public void setOnCourseChangeListener() {
        // A new PracticeListener is registered under the course id on each call.
        // PracticeDownloadNotify.remove clears it again on pause or delete.
        PracticeDownloadNotify.setDownloadListener(practiseId, new PracticeListener());
    }

    /**
     * Updates the view, the listener and the stored status first, then asks the downloader to
     * pause the course.
     */
    private void pause() {
        pauseHandler();
        DownloadFileManager.pause(practiseId);
    }

    private void deleteFile() {
        pauseHandler();
        // File deletion runs in the callback, after the downloader reports that the course is
        // paused.
        DownloadFileManager.pause(practiseId, new DownloadFileManager.Callback() {

            @Override
            public void callback() {
                FileManager.deleteFileByPracticeId(practiseId);
            }
        });
    }

    /**
     * Shared by pause and delete. The view goes to 0 and the listener is removed, while the table
     * records 4 so the course can be resumed later.
     */
    private void pauseHandler() {
        downDetail.downStatus(0);
        deleteButtonState(0);

        PracticeDownloadNotify.remove(practiseId);
        PracticeHomeDownloadTable.updateStatusById(userId, practiseId, 4);
    }

    private void play() {
        Intent intent = new Intent(mContext, PlayerActivity.class);
        intent.putExtra("practiseId", practiseId);
        // The name is the trimmed text of the name line, which includes the practice-count suffix
        // whenever AsyncCourseCount found records.
        intent.putExtra("practiseName", detailedInfo_name.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * Forwards download callbacks for the course to handler, so the view changes run on the thread
     * the handler belongs to. Pause and error callbacks are ignored.
     */
    class PracticeListener implements DownloadListener<PracticeDownloadInfo> {

        @Override
        public void onChange(PracticeDownloadInfo practiceDownloadInfo) {
            Message msg = new Message();
            msg.what = HANDLER_CHANGE;
            msg.obj = practiceDownloadInfo;
            handler.sendMessage(msg);
        }

        @Override
        public void onPause(PracticeDownloadInfo practiceDownloadInfo) {
        }

        @Override
        public void onComplete(PracticeDownloadInfo practiceDownloadInfo) {
            Message msg = new Message();
            msg.what = HANDLER_COMPLETE;
            msg.obj = practiceDownloadInfo;
            handler.sendMessage(msg);
        }

        @Override
        public void onError(PracticeDownloadInfo practiceDownloadInfo,
                            Exception ex) {

        }

    }

    /**
     * These must stay final with literal values, because handleMessage uses them as switch case
     * labels.
     */
    final int HANDLER_CHANGE = 1;// 发生改变
    final int HANDLER_COMPLETE = 2;// 下载完成
    final int UPDATE_UI = 3;// 更新ui

    /**
     * Created with the no-argument constructor while the activity is being built, so it runs on
     * the main thread's looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLER_CHANGE:
                    PracticeDownloadInfo pinfo = (PracticeDownloadInfo) msg.obj;
                    change(pinfo);
                    break;
                case HANDLER_COMPLETE:
                    PracticeDownloadInfo pinfo1 = (PracticeDownloadInfo) msg.obj;
                    complete(pinfo1);
                    break;
                // Carries stored detail from queryDb. updateUi runs with false here, so playback
                // is not attempted at once.
                case UPDATE_UI:
                    DetailDataEntity detailData = (DetailDataEntity) msg.obj;
                    updateUi(detailData, false);
                    break;
                default:
                    break;
            }
        }
    };

    private void change(PracticeDownloadInfo practiceDownloadInfo) {
        // 条目发生改变
        if (practiceDownloadInfo.getPracticeId() == practiseId) {
            // The first progress report after a start or resume moves the view from 3 to 1 and
            // records 1 in the table. Later reports only move the bar.
            if (downDetail.getStatus() == 3) {
                downDetail.downStatus(1);
                deleteButtonState(1);

                // 更新数据库为下载状态
                PracticeHomeDownloadTable.updateStatusById(userId, practiseId, 1);
            }
            // The maximum is reset only when the reported total differs, and the bar then shows
            // the completed size.
            if (practiceDownloadInfo.getTotalSize() != downDetail.getMax()) {
                downDetail.setMax(practiceDownloadInfo.getTotalSize());
            }
            downDetail.setProgess(practiceDownloadInfo.getCompleteSize());
        }
    }

    private void complete(PracticeDownloadInfo practiceDownloadInfo) {
        if (practiceDownloadInfo.getPracticeId() == practiseId) {
            // Completion is applied once. Repeated reports while the view is already 2 leave the
            // table and view untouched.
            if (downDetail.getStatus() != 2) {
                PracticeHomeDownloadTable.updateStatusById(userId, practiseId,
                        2);
                downDetail.downStatus(2);
                deleteButtonState(2);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The volume fraction is read for every key, although only the two volume keys use it.
        float volume = getCurrentRingValue();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:// 音量增大
                LogUtils.e("\u97f3\u91cf\u589e\u5927||||||" + volume);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(volume, volume);
                }

                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量减小
                LogUtils.e("\u97f3\u91cf\u51cf\u5c0f||||||" + volume);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(volume, volume);
                }

                break;
            default:
                // Other keys go to the default handling. The volume keys return false as well, so
                // they are also passed on.
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;

    }

    /**
     * Reads the user's record count for the course in the background. The course id comes from
     * preferences, where onCreate stored it.
     */
    private class AsyncCourseCount extends AsyncTask<String, Integer, Integer> {
        int CourseCount = 0;

        @Override
        protected Integer doInBackground(String... params) {
            CourseCount = RecordsTable.getCourseCount(userId, SharePreference.getPractiseId(mContext));
            return CourseCount;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A count of 0 shows the bare name. Otherwise a bracketed suffix containing the count
            // is appended.
            if (result.intValue() == 0) {
                detailedInfo_name.setText(tyepInfo);
            } else {
                detailedInfo_name.setText(tyepInfo + " [\u5df2\u7ec3\u4e60" + result + "\u6b21]");
            }
        }
    }
}
