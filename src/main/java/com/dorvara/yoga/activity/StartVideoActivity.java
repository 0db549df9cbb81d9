/*
 * Plays a looping background video with a separate music track behind a welcome screen that offers
 * registration, login and a mute toggle. The surface callback builds both MediaPlayers through
 * playVideoRaw, onPrepared starts them, and a completion from either one rebuilds both, so
 * playback repeats until the activity pauses or is destroyed. The music stream volume is read on
 * creation and stored with SharePreference so the mute toggle has a level to restore. Registration
 * and login show a network error toast unless a cid other than "0" is stored and a network is
 * connected. Back exits the whole app through AppManager.
 */
package com.dorvara.yoga.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.base.ToastBase;
import com.dorvara.yoga.net.NetUtils;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.ConfigUtils;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as its own listener for both players, the surface holder and the three controls, so one set
 * of callbacks serves all of them.
 */
public class StartVideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener {
    private Context mContext = this;
    private SurfaceView surfaceView;
    private MediaPlayer mMediaPlayer,musicMediaPlayer;
    private int mVideoWidth;
    private int mVideoHeight;
    private SurfaceHolder holder;
    private ImageView img_Voice;
    /**
     * True while sound is on; the screen starts unmuted and the voice icon follows this flag.
     */
    private boolean statusVoice = true;
    private Button btn_newUser, btn_Login;
    private AudioManager mAudioManager;

    // the first resume comes right after creation; later ones restart playback
    boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity_layout);

        surfaceView = (SurfaceView) findViewById(R.id.startvideo_surfaceView);
        holder = surfaceView.getHolder();

        holder.addCallback(this);
        // Push buffers are what MediaPlayer needs to draw on a SurfaceView on old Android
        // versions; newer versions set the type themselves and ignore this call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mAudioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The volume at launch is saved before any mute, so a first unmute restores the level the
        // user had on entry.
        int current=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC );
        SharePreference.setMusic(mContext,current);
        img_Voice = (ImageView) findViewById(R.id.start_img_Voice);
        btn_newUser = (Button) findViewById(R.id.start_btn_newUser);
        // An alpha of 137 out of 255 leaves the button backgrounds about 54% opaque, so the video
        // shows through them.
        btn_newUser.getBackground().setAlpha(137);
        btn_Login = (Button) findViewById(R.id.start_btn_Login);
        btn_Login.getBackground().setAlpha(137);
        img_Voice.setOnClickListener(this);
        btn_newUser.setOnClickListener(this);
        btn_Login.setOnClickListener(this);
        AppManager.getAppManager().addActivity(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_btn_newUser:
                // A stored cid of "0" is refused just like a missing network, before any screen
                // opens.
                if ("0".equals(SharePreference.getCid(mContext)) || !NetUtils.isNetworkConnected(mContext)) {
                    ToastBase.showToast(StartVideoActivity.this, getResources().getString(R.string.neterror));
                } else {
                    // The shared boolFORGETPASS flag is cleared before LoginRegistActivity opens
                    // in REGIST mode; the login branch leaves it unchanged.
                    ConfigUtils.boolFORGETPASS = false;
                    OpenActivity(mContext, LoginRegistActivity.class, ConfigUtils.REGIST);
                }
                break;
            case R.id.start_btn_Login:
                if ("0".equals(SharePreference.getCid(mContext)) || !NetUtils.isNetworkConnected(mContext)) {
                    ToastBase.showToast(StartVideoActivity.this, getResources().getString(R.string.neterror));
                } else {
                    OpenActivity(mContext, LoginRegistActivity.class, ConfigUtils.LOGIN);
                }
                break;
            case R.id.start_img_Voice:
                // Only a non-zero volume is saved, so a mute never overwrites the restore level:
                // at volume 9 the tap saves 9 and sets 0, and the next tap reads 0, skips the save
                // and restores 9.
                int current=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC );
                if(current>0){
                    SharePreference.setMusic(mContext,current);
                }
                if (statusVoice) {
                    statusVoice = false;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC , 0, AudioManager.FLAG_PLAY_SOUND); //设置媒体音量  
                    // The music player is silenced as well as the stream; onPrepared sets it back
                    // to 0.5 whenever the players are rebuilt.
                    musicMediaPlayer.setVolume(0f, 0f);
                    img_Voice.setImageResource(R.drawable.voiceoff);
                } else {
                    statusVoice = true;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC , SharePreference.getMusic(mContext), AudioManager.FLAG_PLAY_SOUND); //设置媒体音量
                    musicMediaPlayer.setVolume(0.5f, 0.5f);
                    img_Voice.setImageResource(R.drawable.voiceon);
                }

                break;
            default:
                break;
        }
    }


    private void playVideoRaw() {
        try {


            // Both players are released and rebuilt on every call; MediaPlayer.create returns them
            // already prepared, so they must be created only after the surface exists for
            // setDisplay to have a target.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            if (musicMediaPlayer != null) {
                musicMediaPlayer.release();
            }
            // MediaPlayer.create returns null when it fails, and the NullPointerException from the
            // next call then lands in the catch, so playback simply does not start.
            mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.video2);
            musicMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.music);

            mMediaPlayer.setDisplay(holder);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            musicMediaPlayer.setOnCompletionListener(this);
            musicMediaPlayer.setOnPreparedListener(this);
            musicMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        } catch (Exception e) {
            LogUtils.e("error: " + e.getMessage());
        }
    }

    /**
     * Fires for either player; both are released and recreated together so video and music restart
     * in step, which means whichever finishes first cuts the other short.
     */
    public void onCompletion(MediaPlayer arg0) {
        LogUtils.d("onCompletion called");
        playVideoRaw();
    }

    public void onPrepared(MediaPlayer mediaplayer) {
        LogUtils.d("onPrepared called");
        // The sizes are always read from the video player, whichever player raised the callback.
        mVideoWidth = mMediaPlayer.getVideoWidth();
        mVideoHeight = mMediaPlayer.getVideoHeight();
        musicMediaPlayer.setVolume(0.5f,0.5f);
        // The video starts only when it reports real dimensions, while the music starts in either
        // case.
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            // Fixing the surface buffer to the video's own size keeps frames from being scaled to
            // the view's size.
            holder.setFixedSize(mVideoWidth, mVideoHeight);
            mMediaPlayer.start();
        }
        musicMediaPlayer.start();
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        LogUtils.d("surfaceChanged called");

    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        LogUtils.d("surfaceDestroyed called");
    }

    /**
     * Surface creation is the first point where setDisplay has a target, so playback is first
     * started here and not in onCreate.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.d("surfaceCreated called");
        playVideoRaw();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The first resume follows onCreate, where the surface callback will start playback; later
        // resumes rebuild both players because onPause left them paused, unless the surface is
        // being recreated, in which case its callback rebuilds them.
        if (isFirst) {
            isFirst = false;
        } else if (holder.getSurface().isValid()) {
            playVideoRaw();
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
        // The players are only paused; a later onResume rebuilds them from the start instead of
        // resuming.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        if (musicMediaPlayer != null) {
            musicMediaPlayer.pause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            // Fields are nulled after release so onPause and playVideoRaw skip players that no
            // longer exist.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (musicMediaPlayer != null) {
            musicMediaPlayer.stop();
            musicMediaPlayer.release();
            musicMediaPlayer = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // AppExit runs first, then the key still goes on to the default handling.
            AppManager.getAppManager().AppExit(mContext);
        }
        return super.onKeyDown(keyCode, event);
    }

}
