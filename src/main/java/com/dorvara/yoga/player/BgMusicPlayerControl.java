/*
 * Plays one background track chosen from a fixed list of five local mp3 files under
 * DataCleanUtils.BG_MUSIC_FILE_PATH. The constructor builds the list, selectItem picks the entry,
 * and onPlay resets and prepares a single MediaPlayer with that file before starting it, so a new
 * selection takes effect on the next onPlay. Volume is kept in a field and applied to the player
 * at once and again by the prepared listener. onStop releases the player and nulls it, after which
 * onPlay, onPause and onResume do nothing.
 */
package com.dorvara.yoga.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dorvara.yoga.bean.BgAudioEntity;
import com.dorvara.yoga.utils.DataCleanUtils;
import com.dorvara.yoga.utils.LogPlayer;

import java.util.ArrayList;

public class BgMusicPlayerControl implements Player {

    private MediaPlayer mBgAudio;//背景音
    private ArrayList<BgAudioEntity> lists;
    /**
     * Index into lists; prepareBgAudio does nothing for a value at or above lists.size().
     */
    private int selectItem;
    /**
     * Kept so that a newly prepared track uses the last level set; MediaPlayer.setVolume takes
     * values from 0.0 to 1.0.
     */
    private float volume = 1.0f;

    public BgMusicPlayerControl() {
    	init();
    }
    
    /**
     * lists must exist before initBgAudio appends to it.
     */
    private void init(){
        lists =new ArrayList<BgAudioEntity>();
        initBgAudio();
        mBgAudio = new MediaPlayer();
    }
    
	public ArrayList<BgAudioEntity> getLists() {
		return lists;
	}
	
	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
		setBgVolume(this.volume);
	}
	
    /**
     * Public and append-only: a second call adds five more entries instead of replacing the first
     * five.
     */
    public void initBgAudio(){
        BgAudioEntity BgAudio1 = new BgAudioEntity();
        BgAudio1.setName("回想");
        BgAudio1.setUrl(DataCleanUtils.BG_MUSIC_FILE_PATH+"bgaudio_huixiang.mp3");
        lists.add(BgAudio1);

        BgAudioEntity BgAudio2 = new BgAudioEntity();
        BgAudio2.setName("深海");
        BgAudio2.setUrl(DataCleanUtils.BG_MUSIC_FILE_PATH+"bgaudio_shenhai.mp3");
        lists.add(BgAudio2);

        BgAudioEntity BgAudio3 = new BgAudioEntity();
        BgAudio3.setName("秘境");
        BgAudio3.setUrl(DataCleanUtils.BG_MUSIC_FILE_PATH+"bgaudio_mijing.mp3");
        lists.add(BgAudio3);

        BgAudioEntity BgAudio4 = new BgAudioEntity();
        BgAudio4.setName("飘雪");
        BgAudio4.setUrl(DataCleanUtils.BG_MUSIC_FILE_PATH+"bgaudio_piaoxue.mp3");
        lists.add(BgAudio4);

        BgAudioEntity BgAudio5 = new BgAudioEntity();
        BgAudio5.setName("光线");
        BgAudio5.setUrl(DataCleanUtils.BG_MUSIC_FILE_PATH+"bgaudio_guangxian.mp3");
        lists.add(BgAudio5);
    }

    public void prepareBgAudio(int i){
        // An out-of-range index, a released player or a null url skips the whole method, so the
        // previously loaded source stays.
        if(mBgAudio != null && lists != null && i < lists.size() && lists.get(i).getUrl() != null){
            try {
            	// reset comes first because a player that already holds a source would reject
            	// another setDataSource.
            	mBgAudio.reset();
                String path = lists.get(i).getUrl();
                mBgAudio.setDataSource(path);
                mBgAudio.prepare();
                mBgAudio.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                	
					@Override
					public void onCompletion(MediaPlayer mp) {
						LogPlayer.e("mBgAudio onCompletion");
					}	
                });

                mBgAudio.setOnErrorListener(new MediaPlayer.OnErrorListener(){
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						LogPlayer.e("mBgAudio onError");
						return false;
					}
                });

                mBgAudio.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        LogPlayer.e("mBgAudio onPrepared");
						mp.setLooping(true);
                        mp.setVolume(volume,volume);
                    }
                });
                mBgAudio.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    //设置背景音的音量
    public void setBgVolume(float volume){
        this.volume = volume;
        if(mBgAudio!=null)
        {
        	mBgAudio.setVolume(volume,volume);
        }
    }

	@Override
	public void onPlay() {
		if (mBgAudio != null) {
			// Preparing again on every play starts the track from the beginning; to continue after
			// a pause, onResume calls start without preparing.
			prepareBgAudio(selectItem);
			mBgAudio.start();
		}
	}

	@Override
	public void onPause() {
		if (mBgAudio != null) {
			if(mBgAudio.isPlaying()){
				mBgAudio.pause();
			}
		}
	}

	@Override
	public void onResume() {
		if (mBgAudio != null) {
			mBgAudio.start();
		}
	}

	@Override
	public void onStop() {
		if (mBgAudio != null) {
			// After release the instance cannot play again; a new BgMusicPlayerControl is needed.
			mBgAudio.stop();
			mBgAudio.release();
			mBgAudio = null;
		}
	}

	@Override
	public void onProgressTo(int progress) {
		
	}
	
}
