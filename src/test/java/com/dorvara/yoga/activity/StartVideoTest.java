/*
 * Checks the welcome screen's sound toggle and its two entry buttons under Robolectric. The media
 * info provider gives every source a 3000 ms length so the players can prepare, and the surface
 * callbacks are called by hand because no real surface exists. The mute button drives both the
 * system music volume and the music player's own volume, and the entry buttons only move on once a
 * client id is stored.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.ConfigUtils;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The welcome screen: its video and music, the mute toggle and the two entry buttons. */
public class StartVideoTest extends AppTestBase {

	@Test
	public void mutesAndOpensRegisterOrLoginOnceTheDeviceIsRegistered() {
		YoGaApplication app = YoGaApplication.getApp();
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Music volume starts at 7 so the test can see it come back after unmuting.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		Activity welcome = start(new Intent(app, StartVideoActivity.class));
		// the host creates the surface, which starts the players
		SurfaceView surface = welcome.findViewById(R.id.startvideo_surfaceView);
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}

		// The music player is read from the private musicMediaPlayer field through reflection.
		ShadowMediaPlayer music = shadowOf((MediaPlayer) ReflectionHelpers.getField(welcome, "musicMediaPlayer"));
		welcome.findViewById(R.id.start_img_Voice).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Muting sets the stream to 0 and the player's left volume to 0 and swaps in the voiceoff
		// image; unmuting brings back 7 and a player volume of 0.5.
		assertEquals(0f, music.getLeftVolume(), 0f);
		assertEquals(R.drawable.voiceoff, shadowOf(((android.widget.ImageView) welcome.findViewById(R.id.start_img_Voice))
				.getDrawable()).getCreatedFromResId());
		welcome.findViewById(R.id.start_img_Voice).performClick();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(0.5f, music.getLeftVolume(), 0f);

		// device not registered yet: network error, no next screen
		welcome.findViewById(R.id.start_btn_Login).performClick();
		// Without a stored client id the login button shows the network error toast and starts
		// nothing.
		assertEquals(app.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(welcome).getNextStartedActivity());

		// Once cid 1001 is stored, new user opens the login screen with REGIST in strData, and
		// login opens the same activity.
		SharePreference.setCid(app, "1001");
		welcome.findViewById(R.id.start_btn_newUser).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginRegistActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ConfigUtils.REGIST, next.getStringExtra("strData"));
		welcome.findViewById(R.id.start_btn_Login).performClick();
		assertTrue(follow(welcome) instanceof LoginRegistActivity);
	}
}
