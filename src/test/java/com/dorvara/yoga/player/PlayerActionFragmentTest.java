/*
 * Opens the action overlay from the player's action label and checks what it shows for the first
 * action of course 1. PlayerTestBase stores and downloads the course and starts the player. The
 * test then finds the overlay through the fragment manager by its tag and reads its text views and
 * pager. Closing the overlay with its back control returns the player to the play state it had
 * when the overlay opened: playing resumes, and paused stays paused.
 */
package com.dorvara.yoga.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valronor.R;

import org.junit.Test;

/** The action overlay inside the player. */
public class PlayerActionFragmentTest extends PlayerTestBase {

	/**
	 * Reads the text of the TextView with this id under root; a missing id or a view of another
	 * type ends the test with an exception rather than a failed assertion.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void overlayPausesShowsTheCurrentActionAndResumes() throws Exception {
		downloadCourse();
		PlayerActivity player = startPlayer();
		View label = player.findViewById(R.id.player_tv_actionName);
		label.performClick();
		// Clicking the label has already paused playback; the overlay's content must be loaded
		// before its views are read.
		drainDb();
		assertFalse(player.mPlayControl.isPlaying());
		View root = player.getSupportFragmentManager().findFragmentByTag("playerActionFragment").getView();
		assertEquals("Mountai", text(root, R.id.top_txt_center)); // names over 8 letters are cut to 7
		assertEquals("Key points of Mountain Pose.", text(root, R.id.motion_txt_essentials));
		assertEquals("Benefits of Mountain Pose.", text(root, R.id.motion_txt_benefit));
		assertEquals("How to practise Mountain Pose.", text(root, R.id.motion_txt_novice));
		assertEquals("Cautions for Mountain Pose.", text(root, R.id.motion_txt_attention));
		// The pager's two pages match the two indicator children in pager_viewGroup.
		assertEquals(2, ((ViewPager) root.findViewById(R.id.motion_viewpager)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) root.findViewById(R.id.pager_viewGroup)).getChildCount());
		root.findViewById(R.id.top_txt_leftBack).performClick();
		// The back click has to be processed before the play state is checked.
		idle();
		assertTrue(player.mPlayControl.isPlaying());

		// opened while paused, it leaves the player paused
		player.findViewById(R.id.player_img_play).performClick();
		label.performClick();
		// The overlay is opened again, this time while the player is paused.
		drainDb();
		player.getSupportFragmentManager().findFragmentByTag("playerActionFragment").getView()
				.findViewById(R.id.top_txt_leftBack).performClick();
		idle();
		assertFalse(player.mPlayControl.isPlaying());
	}
}
