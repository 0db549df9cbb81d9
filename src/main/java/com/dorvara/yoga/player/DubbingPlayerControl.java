/*
 * Controls the main narration audio with one MediaPlayer per entry of the given audio list, kept
 * at the same indexes in mDubbing. Only the first entry starts selected. onPlay, onPause, onResume
 * and onProgressTo act only on selected entries, and onPlay loads each one from its url before
 * starting it. The volume field is applied when a player reports prepared, while setDubbingVolume
 * changes every player at once. onStop releases every player and drops the list.
 */
package com.dorvara.yoga.player;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorvara.yoga.bean.PlayerDataEntity;
import com.dorvara.yoga.utils.LogPlayer;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主音类
 */
public class DubbingPlayerControl implements Player {
	
	/**
	 * Index i here matches index i in mDubbing; the constructor stores the caller's list itself.
	 */
	private List<PlayerDataEntity.PlayerAudio> audioLists;// 数据源
	private List<DubbingEntity> mDubbing;// 音频播放器数组
	private float volume = 1.0f;
	/**
	 * Thread time recorded right after the last seek, so the seek-complete listener can log how
	 * long the seek took.
	 */
	private long seekTimeMillis;
	
	public DubbingPlayerControl(List<PlayerDataEntity.PlayerAudio> audioLists) {
		this.audioLists = audioLists;
		init();
	}
	
	public List<DubbingEntity> getmDubbing() {
		return mDubbing;
	}

	public List<PlayerDataEntity.PlayerAudio> getAudioLists() {
		return audioLists;
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	private void init(){
		mDubbing = new ArrayList<DubbingEntity>();
		// A null or empty source list leaves mDubbing empty, so the control loops do nothing.
		if(audioLists != null && audioLists.size() > 0){
			for(int i=0;i<audioLists.size();i++){
				DubbingEntity dubbing=new DubbingEntity();
				dubbing.setMediaPlayer(initDubbing(i));
				// Only index 0 starts selected, so by default only the first track plays.
				if(i==0){
					dubbing.setIsSelected(true);
				}else{
					dubbing.setIsSelected(false);
				}
				mDubbing.add(dubbing);
			}
		}
	}
		
	// 初始化音频播放器
	private MediaPlayer initDubbing(int i) {
		
		// Stays null if construction throws; prepareDubbing, playDubbing and pauseDubbing check
		// for a null player.
		MediaPlayer mediaPlayer = null;
		try {
			mediaPlayer = new MediaPlayer();
		} catch (Exception e) {
			LogPlayer.e("mDubbing Exception");
		}
		return mediaPlayer;
	}
	
	/**
	 * 取默认主音 的播放时间
	 * 
	 * @return
	 */
	public long getDefaultDubbing() {
		// -1 means no player, or a position past the duration; e.g. position 12000 with duration
		// 10000 gives -1, otherwise the first player's position in milliseconds.
		long currentTime = -1;
		if (mDubbing != null && mDubbing.size() > 0) {
			currentTime = mDubbing.get(0).getMediaPlayer().getCurrentPosition();
			if (currentTime > mDubbing.get(0).getMediaPlayer().getDuration()) {
				currentTime = -1;
			}
		}

		return currentTime;
	}

	/**
	 * 设置音媒播放器音量
	 * 
	 * @param volume
	 *            音量大小
	 */
	public void setDubbingVolume(float volume) {
		for (int i = 0; i < mDubbing.size(); i++) {
			mDubbing.get(i).getMediaPlayer().setVolume(volume, volume);
			LogUtils.e(volume + "|");
		}
	}

	/**
	 * 音媒预加载
	 * 
	 * @param index
	 *            所选音频下标
	 */
	public MediaPlayer prepareDubbing(final int index) {
		// Player and url come from the same index of the two lists; an empty url is only logged
		// and the player is returned without a source.
		MediaPlayer mDubb = mDubbing.get(index).getMediaPlayer();
		if (mDubb != null && !TextUtils.isEmpty(audioLists.get(index).getUrl())) {
			try {
				// reset clears the earlier source so the same player can be loaded again on each
				// onPlay.
				mDubb.reset();
				String mdPath = audioLists.get(index).getUrl();
				mDubb.setDataSource(mdPath);
				mDubb.prepare();

				mDubb.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// After stop, a MediaPlayer must be prepared again before it can start;
						// onPlay does this through prepareDubbing.
						mp.stop();
						LogPlayer.e("mDubbing onCompletion index " + index);
					}
				});

				mDubb.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						LogPlayer.e("mDubbing onError index " + index);
						return false;
					}
				});

				mDubb.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						LogPlayer.e("mDubbing onPrepared index " + index);
						mp.setVolume(volume, volume);
						LogUtils.e(volume + "|||");
					}
				});

				mDubb.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					@Override
					public void onSeekComplete(MediaPlayer mediaPlayer) {
						long seekCompleteTime = SystemClock.currentThreadTimeMillis();
						long diffTime = seekCompleteTime - seekTimeMillis;
						LogPlayer.e("mDubbing setOnSeekCompleteListener index " + diffTime);
					}
				});
			} catch (Exception e) {
				LogPlayer.e("mDubbing Exception");
			}
		} else {
			LogPlayer.e("audioLists  url 为空");
		}

		return mDubb;
	}

	/**
	 * 播放音媒
	 */
	public void playDubbing(final int index) {
		MediaPlayer mDubb = mDubbing.get(index).getMediaPlayer();
		if (mDubb != null) {
			mDubb.start();
			LogPlayer.e("resume:"+mDubb.getCurrentPosition());
		}
	}

	/**
	 * 暂停音媒播放
	 */
	public void pauseDubbing(final int index) {
		MediaPlayer mDubb = mDubbing.get(index).getMediaPlayer();
		if (mDubb != null) {
			if (mDubb.isPlaying()) {
				mDubb.pause();			
			}
		}
	}
	
	/**
	 * 音媒播放指向某个时间点
	 * 
	 * @param time
	 *            播放到某个时间点
	 */
	public void dubbingProgressTo(final int index, final int time) {
		MediaPlayer mDubb = mDubbing.get(index).getMediaPlayer();
		// A time past the duration is ignored, not clamped; e.g. 15000 with duration 10000 leaves
		// the position unchanged.
		if (time <= mDubb.getDuration()) {
			mDubb.seekTo(time);
			seekTimeMillis = SystemClock.currentThreadTimeMillis();
			LogUtils.e("getCurrentPosition:" + mDubb.getCurrentPosition());
		}
	}

	@Override
	public void onPlay() {
		for(int i=0;i<mDubbing.size();i++){
			if(mDubbing.get(i).getIsSelected()){
				// prepare() blocks until the file is ready, so start is called on a loaded player
				// unless an exception was logged.
				prepareDubbing(i);
				playDubbing(i);
			}
		}
	}

	@Override
	public void onPause() {
		for(int i=0;i<mDubbing.size();i++){
			if(mDubbing.get(i).getMediaPlayer()!= null && mDubbing.get(i).getIsSelected()){
				pauseDubbing(i);
			}
		}
	}

	@Override
	public void onResume() {
		for(int i=0;i<mDubbing.size();i++){
			if(mDubbing.get(i).getMediaPlayer()!= null && mDubbing.get(i).getIsSelected()){
				playDubbing(i);
			}
		}
	}

	@Override
	public void onStop() {
		for(int i=0;i<mDubbing.size();i++){
			// Null players are skipped; the list is then cleared and set to null.
			if(mDubbing.get(i).getMediaPlayer()!= null){
				mDubbing.get(i).getMediaPlayer().stop();
				mDubbing.get(i).getMediaPlayer().release();
			}
		}
		mDubbing.clear();
		mDubbing = null;
	}

	@Override
	public void onProgressTo(int progress) {
		for(int i=0;i<mDubbing.size();i++){
			if(mDubbing.get(i).getMediaPlayer() != null && mDubbing.get(i).getIsSelected()){
				// progress is passed to seekTo as a position in milliseconds.
				dubbingProgressTo(i,progress);
			}
		}
	}
}
