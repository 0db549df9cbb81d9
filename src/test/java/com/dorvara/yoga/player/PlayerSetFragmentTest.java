/*
 * Opens the settings dialog from the player's settings control and checks that its choices reach
 * the live play control. These choices are the background track picked in the grid, the music and
 * voice volume bars, and the explanation voice switch. Volumes are read from the background music
 * player and from the Robolectric shadow of the first dubbing MediaPlayer. Closing the dialog
 * keeps the chosen track and leaves playback running.
 */
package com.dorvara.yoga.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;

import com.valronor.R;

import org.junit.Test;

/** The player's settings dialog acting on the playing controls. */
public class PlayerSetFragmentTest extends PlayerTestBase {

	@Test
	public void settingsChangeTrackAndVolumesOfThePlayingControls() throws Exception {
		downloadCourse();
		PlayerActivity player = startPlayer();
		player.findViewById(R.id.player_img_set).performClick();
		idle();
		PlayerSetFragment set = (PlayerSetFragment) player.getSupportFragmentManager().findFragmentByTag("playerSetFragment");
		View root = set.getView();
		GridView tracks = root.findViewById(R.id.playset_gv_audio);
		// There are five entries, one for each background track that the base class made playable.
		assertEquals(5, tracks.getAdapter().getCount());
		tracks.performItemClick(tracks.getChildAt(2), 2, 2);
		// Bar progress maps to volume in tenths: 4 gives 0.4 for the music and 3 gives 0.3 for the
		// voice.
		set.seekbar_music.setProgress(4);
		set.seekbar_dubbing.setProgress(3);
		MediaPlayer voice = player.mPlayControl.getDubbingPlayerControl().getmDubbing().get(0).getMediaPlayer();
		assertEquals(0.4f, player.mPlayControl.getBgMusicPlayer().getVolume(), 1e-6);
		assertEquals(0.3f, shadowOf(voice).getLeftVolume(), 1e-6);

		// switching the explanation voice off silences it
		assertTrue(voice.isPlaying());
		GridView voices = root.findViewById(R.id.playset_gv_dubbing);
		// The first voice entry's checkbox turns that voice off.
		voices.getChildAt(0).findViewById(R.id.player_set_cb).performClick();
		assertFalse(voice.isPlaying());

		root.findViewById(R.id.top_txt_leftBack).performClick();
		idle();
		assertEquals(2, player.mPlayControl.getBgMusicPlayer().getSelectItem());
		assertTrue(player.mPlayControl.isPlaying());
	}
}
