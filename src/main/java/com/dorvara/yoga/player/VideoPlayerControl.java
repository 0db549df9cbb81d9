/*
 * Plays a workout as an ordered list of video segments on one view while keeping a single global
 * progress in milliseconds, and starts, pauses, resumes, seeks and stops the background music and
 * dubbing controllers along with it. A fixed-rate timer thread posts a tick every 100 ms while
 * playing, and the handler adds 100 ms to the global progress and reports it. Each segment is
 * either static (frame), whose length is measured by a countdown timer, or a normal video, whose
 * end comes from the player's completion callback; both paths then load the next segment through
 * playSubVideo. Seeks and resumes map the global progress back to a segment index and an offset
 * inside it, which onPrepared applies once the new source is ready. Segment durations are summed
 * in list order, so the list order defines the timeline.
 */
package com.dorvara.yoga.player;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorvara.yoga.bean.PlayerDataEntity;
import com.dorvara.yoga.utils.LogPlayer;
import com.lidroid.xutils.util.LogUtils;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerControl implements Player, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Callbacks towards the screen; progress values are global milliseconds and position is the
     * segment index.
     */
    public interface PlayerListener {
        //        1.进度时间的改变
        void onProgressChange(long progress, int position, int currentTime);

        //        2.拖动到某处
        void seekToProgress(long progress, int position);

        //        3.播放的动作发生改变
        void onActionChange(String actionName, Boolean isLast, Boolean isNext);

        //        4.播放错误
        void onPlayerError();
    }

    /**
     * Countdown events; onStartFrame and onTick describe static segments, while onStartNormal
     * passes the full duration of a normal segment.
     */
    public interface TimerListener {
        void onStartFrame();

        void onStartNormal(long duration);

        void onTick(long millisUntilFinished, Boolean isFrameVideo);

        void onFinish();
    }

    /**
     * Tick length in ms shared by the progress timer and the countdown; setUpdateProgress assumes
     * the same step.
     */
    public static final long INTERVAL_TIME = 100L;

    private static final int UPDATE_PROGRESS = 0x1;

    private FullScreenVideoView videoView;

    private Timer mSeekBarTimer;

    protected int currentVolume;//当前音量

    private List<PlayerDataEntity.PlayerVideo> videoLists;

    private BgMusicPlayerControl bgMusicPlayerControl;

    private DubbingPlayerControl dubbingPlayerControl;

    /**
     * Index into videoLists of the segment being played; most methods read it directly, so it must
     * stay within 0..size-1.
     */
    private int mCurrentVideoPosition;//从0开始

    /**
     * These two are written as a side effect of isNextAction and isLastAction, and are only valid
     * right after one of those returns true.
     */
    private int mNextAction;//从0开始
    private int mLastAction;

    private int mTotalVideoNumber;//分段视频的总数

    private TimerListener mTimerListener;

    /**
     * Copied from getIsFrame of the loaded segment; it chooses between countdown timing and
     * player-position timing.
     */
    private boolean isCurrentVideoStatic = true;

    /**
     * Milliseconds left in the current segment. playSubVideo sets it to duration minus the start
     * offset, the countdown lowers it on each tick, and onPrepared reads it to compute the seek
     * offset for normal segments and then resets it to 0.
     */
    private long mCurrentVideoRemainderTime;

    private TimeCount mTiming;

    private boolean isPlaying;

    /**
     * Only the tick thread changes it and seeking never resets it, so it measures time spent
     * playing rather than position.
     */
    private long playTime;//播放时间 毫秒ms

    private long mTotalProgress;//动作的总时长 毫秒ms

    /**
     * Global position across all segments; changed by ticks, seeks and the dubbing correction in
     * playSubVideo.
     */
    private int mProgress = 0;//播放进度 毫秒ms

    /**
     * Runs on the Timer's own thread, so it only bumps playTime and posts a message; the progress
     * update happens on the handler's thread.
     */
    private TimerTask SeekBarTimerTask = new TimerTask() {
        @Override
        public void run() {

            if (isPlaying) {
                playTime += INTERVAL_TIME;
                mHandler.sendEmptyMessage(UPDATE_PROGRESS);
            }
        }
    };

    /**
     * Bound to the Looper of the thread that constructs this object, so progress changes and
     * listener calls happen there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case UPDATE_PROGRESS:
                    if (mPlayerListener != null) {
                        // Progress advances here only when a listener is set; without one,
                        // mProgress stays where the last seek left it.
                        setUpdateProgress();
                        mPlayerListener.onProgressChange(mProgress, mCurrentVideoPosition, (int) getCurrentVideoTime());
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private PlayerListener mPlayerListener;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    /**
     * Set by onPLayerToPause so the next onPrepared starts the segment and then pauses it.
     */
    private boolean isPLayerToPause;


    public VideoPlayerControl(FullScreenVideoView videoView, List<PlayerDataEntity.PlayerVideo> videoLists,
            List<PlayerDataEntity.PlayerAudio> audioLists, int totalTime) {
        this.videoView = videoView;
        this.videoLists = videoLists;
        // Treated as milliseconds, the same unit as the segment durations.
        this.mTotalProgress = totalTime;

        bgMusicPlayerControl = new BgMusicPlayerControl();
        dubbingPlayerControl = new DubbingPlayerControl(audioLists);
        init();
    }

    private void init() {
        mTotalVideoNumber = videoLists.size();
        //视频
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        //进度条计时器
        mSeekBarTimer = new Timer();
        // Ticks start at once with no delay but are ignored until isPlaying becomes true.
        mSeekBarTimer.schedule(SeekBarTimerTask, 0, INTERVAL_TIME);
    }

    public long getPlayTime() {
        return playTime;
    }

    /**
     * 更新全局的进度
     **/
    public void setProgressBar(int progress) {
        this.mProgress = progress;
    }

    public int getProgress() {
        return mProgress;
    }

    public PlayerDataEntity.PlayerVideo getCurrentAction() {
        return videoLists.get(mCurrentVideoPosition);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public BgMusicPlayerControl getBgMusicPlayer() {
        return bgMusicPlayerControl;
    }

    public DubbingPlayerControl getDubbingPlayerControl() {
        return dubbingPlayerControl;
    }

    /**
     * Reports the name of the action that the given progress falls in without moving playback; the
     * isLastAction and isNextAction calls also overwrite mLastAction and mNextAction.
     */
    public void getActionName(int value) {
        // Progress past the end of the timeline maps to segment 0.
        int postion = getProgressState(value);
        if (mPlayerListener != null) {
            mPlayerListener.onActionChange(videoLists.get(postion).getActionName(), isLastAction(postion), isNextAction(postion));
        }
    }

    public void lastAction(Boolean isPlay) {
        // The check also stores the target index in mLastAction, which the next line reads.
        if (isLastAction(mCurrentVideoPosition)) {
            mCurrentVideoPosition = mLastAction;
            mCurrentVideoRemainderTime = videoLists.get(mCurrentVideoPosition).getDuration();
            // Both branches jump the global progress to the start of the chosen segment; only the
            // playing branch then calls onResume to load it, while the other just moves progress
            // and informs the listener.
            if (isPlay) {
                onProgressTo(updateToPosition());
                onResume();
            } else {
                onProgressTo(updateToPosition());
            }
        }
    }

    public void nextAction(Boolean isPlay) {
        if (isNextAction(mCurrentVideoPosition)) {
            mCurrentVideoPosition = mNextAction;
            mCurrentVideoRemainderTime = videoLists.get(mCurrentVideoPosition).getDuration();
            if (isPlay) {
                onProgressTo(updateToPosition());
                onResume();
            } else {
                onProgressTo(updateToPosition());
            }
        }
    }

    /**
     * Runs after each setVideoPath; the segment's own sound is muted, so only the music and
     * dubbing controllers are heard.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        //1.静默
        mp.setVolume(0, 0);
        //2.开始播放视频
        if (isCurrentVideoStatic == true) {//静态视频不需要定位
            videoView.start();
        } else {//动态视频
            videoView.start();
            // The offset into the segment is duration minus the remainder set by playSubVideo;
            // e.g. duration 5000 and remainder 4000 seek to 1000 ms.
            long delayTime = videoLists.get(mCurrentVideoPosition).getDuration() - mCurrentVideoRemainderTime;
            // Reset so a later preparation does not reuse the old offset.
            mCurrentVideoRemainderTime = 0;//恢复原状
            if (delayTime != 0) {//只有当有差值的时候才会定位
                videoView.seekTo((int) delayTime);
            }
        }
        //3.再回退到pause
        if (isPLayerToPause) {
            isPLayerToPause = false;
            LogUtils.e("isPlaying:" + videoView.isPlaying());
            // The pause runs 50 ms after start through the handler; onPause also cancels any
            // countdown and pauses both audio controllers.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPause();
                }
            }, 50);
            LogUtils.e("isPlaying:" + videoView.isPlaying());
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogPlayer.e("播放视频出错");
        if (mPlayerListener != null) {
            mPlayerListener.onPlayerError();
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Static segments advance from TimeCount.onFinish instead, so completion is ignored for
        // them.
        if (isCurrentVideoStatic == false) {
            if (isNextVideo(mCurrentVideoPosition)) {//判断是否播放下一个视频
                mCurrentVideoPosition++;
                playSubVideo(videoLists.get(mCurrentVideoPosition), 0);
            }
        }
    }

    // 判断是否还有下一段视频
    private boolean isNextVideo(int position) {
        // True only when position+1 is a valid index; on the last segment nothing further is
        // loaded.
        return position + 1 > 0 && position + 1 < mTotalVideoNumber ? true : false;
    }

    /**
     * Loads a segment starting delayTime ms into it: it clears the old countdown, reports the
     * action, pulls progress forward to the dubbing default, then either starts a countdown
     * (static) or leaves the seek to onPrepared (normal).
     */
    public void playSubVideo(PlayerDataEntity.PlayerVideo music, long delayTime) {//当前播放这段视频需要延时的时间 ms
        if (music == null) {
            return;
        }
        String path = music.getUrl();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        mCurrentVideoRemainderTime = music.getDuration() - delayTime;
        isCurrentVideoStatic = music.getIsFrame();
        //再检查一遍 防止其中出错
        if (mTiming != null) {
            mTiming.cancel();
            mTiming = null;
        }
        LogPlayer.e("playSubVideo  播放子视频位置:" + mCurrentVideoPosition);

        if (mPlayerListener != null) {
            mPlayerListener.onActionChange(music.getActionName(), isLastAction(mCurrentVideoPosition), isNextAction(mCurrentVideoPosition));
        }
        long defaultDubbing = getDubbingPlayerControl().getDefaultDubbing();
        // -1 means no default dubbing time; otherwise progress behind it is raised to it, e.g.
        // progress 2000 and default 3500 become 3500.
        if (defaultDubbing != -1l && mProgress < defaultDubbing) {
            LogUtils.e("进度比音频慢 修正:" + (defaultDubbing - mProgress));
            mProgress = (int) defaultDubbing;
        }
        if (isCurrentVideoStatic) {//静态视频需要进行读秒、且不用进行Seek操作
            videoView.setVideoPath(path);
            // How far global progress is ahead of where this segment will start; e.g. segment
            // start 10000, delay 0 and progress 10300 give 300, so a 5000 ms countdown becomes
            // 4700. It is applied only when more than 1000 ms remain.
            long deviation = mProgress - updateToPosition() - delayTime;//进度与播放的全局时间的误差
            if (deviation > 0 && mCurrentVideoRemainderTime > 1000) {
                LogUtils.e("消除误差:" + deviation + "ms");
                mCurrentVideoRemainderTime -= deviation;
            }
            // Countdown over the remaining time; onTick keeps the remainder current and onFinish
            // moves to the next segment.
            mTiming = new TimeCount(mCurrentVideoRemainderTime, INTERVAL_TIME);
            mTiming.start();
            if (mTimerListener != null) {

                mTimerListener.onStartFrame();
            }
        } else {
            if (mTimerListener != null) {
                mTimerListener.onStartNormal(music.getDuration());
            }
            videoView.setVideoPath(path);
        }
    }


    /**
     * 判断是否有上一个动作
     */
    private boolean isLastAction(int postion) {
        // Scans backwards for the nearest segment that counts as an action, meaning a non-zero
        // data id and a non-empty name, and stores its index in mLastAction.
        for (int i = postion - 1; i >= 0; i--) {
            if (videoLists.get(i).getDataId() != 0 && !TextUtils.isEmpty(videoLists.get(i).getActionName())) {
                mLastAction = i;
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否还有下一个动作
     */
    private boolean isNextAction(int postion) {
        // Forward scan with the same test; the index found goes into mNextAction.
        for (int i = postion + 1; i < mTotalVideoNumber; i++) {
            if (videoLists.get(i).getDataId() != 0 && !TextUtils.isEmpty(videoLists.get(i).getActionName())) {
                mNextAction = i;
                return true;
            }
        }
        return false;
    }

    /**
     * 更新当前子视频的状态 全部视频中的第几段 已过去的位置和剩余的时间
     */
    private void updateCurrentProgressState(int progress) {
        // Finds the first segment whose cumulative end lies past progress. With durations 3000 and
        // 5000 and progress 4000, the sums 3000 and 8000 give segment 1 with 4000 ms left. A
        // progress at or beyond the total matches nothing and leaves both fields unchanged.
        int VideoTime = 0;
        for (int i = 0; i < mTotalVideoNumber; i++) {
            VideoTime += videoLists.get(i).getDuration();
            if (VideoTime - progress > 0) {
                mCurrentVideoPosition = i;
                mCurrentVideoRemainderTime = VideoTime - progress;
                break;
            }
        }
    }

    /**
     * 得到当前已经过去的视频时间
     */
    private long getCurrentVideoTime() {
        // Global time is the current segment's start plus the time elapsed inside it, taken from
        // the countdown remainder for static segments or from the player position for normal ones.
        long VideoTime = updateToPosition();
        if (isCurrentVideoStatic == true) {//静态视频不需要定位
            return VideoTime + videoLists.get(mCurrentVideoPosition).getDuration() - mCurrentVideoRemainderTime;
        } else {//动态视频
            return VideoTime + videoView.getCurrentPosition();
        }
    }

    /**
     * 得到进度对应的是第几段
     */
    private int getProgressState(int progress) {
        int VideoTime = 0;
        for (int i = 0; i < mTotalVideoNumber; i++) {
            VideoTime += videoLists.get(i).getDuration();
            if (VideoTime - progress > 0) {
                return i;
            }
        }
        // Progress at or past the total falls back to segment 0.
        return 0;
    }

    /**
     * 得到当前Video开头对应的全局时间
     */
    private int updateToPosition() {
        // Sum of the durations before the current index, e.g. 3000 and 5000 before index 2 give
        // 8000.
        int videoTime = 0;
        for (int i = 0; i < mCurrentVideoPosition; i++) {
            videoTime += videoLists.get(i).getDuration();
        }
        return videoTime;
    }

    //每时每刻都在更新进度条
    private void setUpdateProgress() {
        mProgress += INTERVAL_TIME;//100ms为单位
    }


    public String stringForTime(int timeMs) {
        // Integer division drops the millisecond part; e.g. 3725000 ms gives "1:02:05" and 65000
        // ms gives "01:05".
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The builder behind mFormatter is reused on every call, so it is cleared first.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter
                .format("%02d:%02d", minutes, seconds).toString();
    }

    public void setTimerListener(TimerListener mTimerListener) {
        this.mTimerListener = mTimerListener;

    }

    public void setPlayerListener(PlayerListener mPlayerListener) {
        this.mPlayerListener = mPlayerListener;
    }

    /**
     * Forward and backward jumps are the same; the caller supplies the absolute target progress.
     */
    public void fastforward(int progress) {
        onProgressTo(progress);
    }

    public void rewindDown(int progress) {
        onProgressTo(progress);
    }

    @Override
    public void onPlay() {
        bgMusicPlayerControl.onPlay();
        dubbingPlayerControl.onPlay();
        // Starts the current segment from its beginning and ignores any offset in mProgress;
        // onResume is the path that honours that offset.
        playSubVideo(videoLists.get(mCurrentVideoPosition), 0);
        isPlaying = true;
    }

    @Override
    public void onPause() {
        // Cleared first so ticks stop adding progress while the rest pauses.
        isPlaying = false;
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        if (mTiming != null) {
            mTiming.cancel();
            mTiming = null;
        }
        bgMusicPlayerControl.onPause();
        dubbingPlayerControl.onPause();
    }

    @Override
    public void onResume() {
        // Maps mProgress to a segment and remainder, then reloads that segment at duration minus
        // remainder so that onPrepared seeks to the matching offset.
        updateCurrentProgressState(mProgress);
        playSubVideo(videoLists.get(mCurrentVideoPosition),
                videoLists.get(mCurrentVideoPosition).getDuration() - mCurrentVideoRemainderTime);
        if (mPlayerListener != null) {
            mPlayerListener.seekToProgress(mProgress, mCurrentVideoPosition);
        }
        dubbingPlayerControl.onResume();
        bgMusicPlayerControl.onResume();
        isPlaying = true;
    }

    /**
     * 仅仅是在播放器准备好后回退到pause
     */
    public void onPLayerToPause() {
        // Loads the segment the same way onResume does, but audio stays paused and isPlaying stays
        // false; the flag makes onPrepared pause the video after it starts.
        isPLayerToPause = true;
        updateCurrentProgressState(mProgress);
        playSubVideo(videoLists.get(mCurrentVideoPosition),
                videoLists.get(mCurrentVideoPosition).getDuration() - mCurrentVideoRemainderTime);
    }

    @Override
    public void onStop() {
        // Releases the view reference and stops both timers and both audio controllers, then
        // removes pending ticks and any delayed pause from the handler.
        if (videoView != null) {
            videoView = null;
        }
        if (mTiming != null) {
            mTiming.cancel();
            mTiming = null;
        }
        if (mSeekBarTimer != null) {
            mSeekBarTimer.cancel();
            mSeekBarTimer = null;
        }
        bgMusicPlayerControl.onStop();
        dubbingPlayerControl.onStop();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 所有的进度跳转、前进、后退、拖动到指定的进度都由此方法
     */
    @Override
    public void onProgressTo(int progress) {
        // Only progress, the dubbing position and the listener are updated here; the video is not
        // reloaded, so callers such as lastAction call onResume to play from the new point.
        mProgress = progress;
        updateCurrentProgressState(mProgress);
        LogUtils.e("mProgress:" + mProgress);
        dubbingPlayerControl.onProgressTo(mProgress);
        if (mPlayerListener != null) {
            mPlayerListener.seekToProgress(mProgress, mCurrentVideoPosition);
        }
    }


    class TimeCount extends CountDownTimer {
        //millisInFuture 总时间 countDownInterval回调的间隔时间
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // A zero remainder makes getCurrentVideoTime report the end of the segment.
            mCurrentVideoRemainderTime = 0;
            if (mTimerListener != null) {
                mTimerListener.onFinish();
            }
            // The next segment starts at offset 0; after the last one nothing more is loaded.
            if (isNextVideo(mCurrentVideoPosition)) {
                mCurrentVideoPosition++;
                VideoPlayerControl.this.playSubVideo(videoLists
                        .get(mCurrentVideoPosition), 0);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeping the remainder current lets getCurrentVideoTime report the elapsed time
            // inside a static segment.
            mCurrentVideoRemainderTime = millisUntilFinished;
            if (mTimerListener != null) {
                mTimerListener.onTick(millisUntilFinished, isCurrentVideoStatic);
            }
        }

    }
}
