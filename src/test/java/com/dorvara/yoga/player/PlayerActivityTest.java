/*
 * Drives the practice player on course 1, set up by PlayerTestBase, and checks the rules it
 * applies. These are the timeline it builds from the downloaded clips and the closing still frame,
 * previous and next navigation between actions, and the finish dialog with its two-minute rule.
 * They also cover the record and calories it saves, the upload to the test server and the survey
 * screen that follows. Tests read the player's fields directly (mPlayControl, videoLists,
 * totalTime). One test sets the control's private playTime by reflection instead of waiting two
 * real minutes.
 */
package com.dorvara.yoga.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvara.yoga.TestDb;
import com.dorvara.yoga.activity.PlayerQuestionnaireActivity;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.PlayerDataEntity.PlayerVideo;
import com.dorvara.yoga.bean.PracticeSurvey;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.dbhelper.RecordDbHelper;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.download.DownloadUtils;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The practice player on a downloaded course, and the rules it rests on. */
public class PlayerActivityTest extends PlayerTestBase {

	/**
	 * Reads the text of the TextView with this id in the dialog.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the record with this UUID through the callback of RecordsTable.queryList; the result
	 * is null if the callback has not set it by the time queryList returns.
	 */
	private static RecordEntity record(String uuid) {
		AtomicReference<RecordEntity> read = new AtomicReference<>();
		RecordsTable.queryList(uuid, read::set);
		return read.get();
	}

	@Test
	public void playsCourseToItsEndThenSavesUploadsAndAsksTheSurvey() throws Exception {
		downloadCourse();
		YoGaApplication.getApp().isDebugSwitch = true; // a debug build counts a practice from 5 s on
		PlayerActivity player = startPlayer();
		assertTrue(player.mPlayControl.isPlaying());

		// finishing at once is "unfinished"; cancelling plays on
		player.findViewById(R.id.player_txt_finish).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(player.getString(R.string.player_unfinish_prompt), text(dialog, R.id.dialogview_txt_title));
		dialog.findViewById(R.id.dialogview_btn_neg).performClick();
		assertTrue(player.mPlayControl.isPlaying());

		await(player::isFinishing); // about 6 s: the player counts played time in real time
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(PlayerQuestionnaireActivity.class.getName(), next.getComponent().getClassName());
		String uuid = next.getStringExtra("UUID");
		PracticeSurvey survey = (PracticeSurvey) next.getSerializableExtra("survey");
		assertEquals("1", survey.getPracticeId());
		assertEquals(uuid, survey.getRecordUUID());
		RecordEntity record = record(uuid);
		assertEquals(1, record.getPracticeId());
		// 5000 / 60000 ≈ 0.083 min is the 5 s debug threshold; the 0.2 min bound (12 s) keeps the
		// saved time close to what the test waited.
		assertTrue(record.getDurationMin() >= 5000 / 60000.0 && record.getDurationMin() < 0.2);
		// Calories are the practised share of the course's 10 minutes times its 40 kcal: 0.1 min
		// gives 0.1 / 10 × 40 = 0.4, which compares as 0 once both sides are cast to int.
		assertEquals((int) (record.getDurationMin() / 10 * 40), (int) record.getCalorie());
		await(() -> server.records(USER).size() == 1);
		JSONObject uploaded = server.records(USER).get(0);
		assertEquals(uuid, uploaded.getString("UUID"));
		// The uploaded duration must equal the stored one, not just round to it.
		assertEquals(record.getDurationMin(), uploaded.getDoubleValue("DurationMin"), 1e-9);
	}

	@Test
	public void timelineJoinsClipsAndStillFrames() throws Exception {
		downloadCourse();
		PlayerActivity player = startPlayer();
		List<PlayerVideo> clips = player.videoLists;
		// Ends are cumulative: clips of 200, 300 and 400 ms end at 200, 500 and 900, and the 5000
		// ms still frame brings the total to 5900.
		long[] ends = { 200, 500, 900, 5900 };
		assertEquals(4, clips.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 0 ? 0 : ends[i - 1], (long) clips.get(i).getStartTime());
			assertEquals(ends[i], (long) clips.get(i).getEndTime());
		}
		assertEquals(5900, player.totalTime);
		// clips take the media store's duration, the still frame its own 5 s
		assertFalse(clips.get(2).getIsFrame());
		assertTrue(clips.get(3).getIsFrame());
		// Each entry's url is the download destination for its resource id and type 7, so the
		// player reads the files that downloadCourse copied.
		assertEquals(DownloadUtils.getDestination(101, 7), clips.get(0).getUrl());
		assertEquals(DownloadUtils.getDestination(109, 7), clips.get(3).getUrl());
		assertEquals("Child's Pose", clips.get(2).getActionName());
		// The still frame has no action name, which is why next stops before it.
		assertNull(clips.get(3).getActionName());
	}

	@Test
	public void previousAndNextGoToTheStartOfTheNeighbouringAction() throws Exception {
		downloadCourse();
		PlayerActivity player = startPlayer();
		TextView name = player.findViewById(R.id.player_tv_actionName);
		View previous = player.findViewById(R.id.player_img_left);
		View next = player.findViewById(R.id.player_img_right);
		assertEquals("Mountain Pose", name.getText().toString());
		// The first action has no previous action, so the left control is hidden.
		assertEquals(View.INVISIBLE, previous.getVisibility());

		next.performClick();
		// Next seeks to the start time of the following action, here 200 ms.
		assertEquals(200, player.mPlayControl.getProgress());
		assertEquals("Downward Dog", name.getText().toString());
		assertEquals(View.VISIBLE, previous.getVisibility());
		next.performClick();
		assertEquals(500, player.mPlayControl.getProgress());
		assertEquals("Child's Pose", name.getText().toString());
		// the closing still frame is no action: nothing lies beyond
		assertEquals(View.INVISIBLE, next.getVisibility());
		next.performClick();
		// Clicking the hidden next control leaves the progress at the last action's start of 500
		// ms.
		assertEquals(500, player.mPlayControl.getProgress());

		previous.performClick();
		// Two steps back from Child's Pose reach the first action.
		previous.performClick();
		assertEquals(player.videoLists.get(0), player.mPlayControl.getCurrentAction());
		assertEquals("Mountain Pose", name.getText().toString());
		assertEquals(View.INVISIBLE, previous.getVisibility());
	}

	@Test
	public void twoMinuteRuleAndCalories() throws Exception {
		downloadCourse();
		PlayerActivity player = startPlayer();
		player.findViewById(R.id.player_txt_finish).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(player.getString(R.string.player_unfinish_prompt), text(dialog, R.id.dialogview_txt_title));
		// Confirming the unfinished prompt closes the player without saving: no survey screen is
		// started and the records table stays empty.
		dialog.findViewById(R.id.dialogview_btn_pos).performClick();
		drainDb();
		assertTrue(player.isFinishing());
		assertNull(shadowOf(player).getNextStartedActivity());
		assertEquals(0, TestDb.count(RecordDbHelper.DB_NAME, RecordsTable.TABLE_NAME));
		// The first player is closed here because startPlayer replaces controller and the @After
		// method closes only the latest one.
		controller.pause().destroy();

		player = startPlayer();
		player.findViewById(R.id.player_img_play).performClick(); // pause
		// two minutes of playing, which the player's timer thread would count in real time
		Field played = VideoPlayerControl.class.getDeclaredField("playTime");
		played.setAccessible(true);
		// 120000 ms of played time reaches the two minutes the finish dialog needs to show its
		// finished prompt instead of the unfinished one.
		played.setLong(player.mPlayControl, 120000);
		player.findViewById(R.id.player_txt_finish).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(player.getString(R.string.player_finish_prompt), text(dialog, R.id.dialogview_txt_title));
		dialog.findViewById(R.id.dialogview_btn_pos).performClick();
		await(player::isFinishing);
		RecordEntity record = record(shadowOf(player).getNextStartedActivity().getStringExtra("UUID"));
		// The same played time is kept twice: 120000 ms gives 2.0 minutes and 120.0 seconds.
		assertEquals(2.0, record.getDurationMin(), 1e-9);
		assertEquals(120.0, record.getDuration(), 1e-9);
		// 2 of the course's 10 minutes, of its 40 kcal
		assertEquals(8.0, record.getCalorie(), 1e-9);
	}

	@Test
	public void missingClipIsRefused() throws Exception {
		downloadCourse();
		// Deleting the downloaded clip of action 102 leaves the course incomplete on disk.
		assertTrue(new File(DownloadUtils.getDestination(102, 7)).delete());
		PlayerActivity player = startPlayer();
		assertEquals(player.getString(R.string.player_initialization_failure), ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());
	}

	@Test
	public void leftWhileLoadingPlaysOnlyOnReturn() throws Exception {
		downloadCourse();
		// The activity is paused right after setup, as when the user leaves during the loading
		// screen.
		controller = Robolectric.buildActivity(PlayerActivity.class, playerIntent()).setup().pause();
		drainDb();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Even after the 2 s that startPlayer would wait, no play control exists while the
		// activity is paused.
		assertNull(controller.get().mPlayControl);
		controller.resume();
		idle();
		// Resuming creates the control and starts playback.
		assertTrue(controller.get().mPlayControl.isPlaying());
	}
}
