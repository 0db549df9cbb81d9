package com.dorvara.yoga.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.TestDb;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.BaseResourcesEntity;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;
import com.dorvara.yoga.dbtable.PracticeDownloadTable;
import com.dorvara.yoga.dbtable.ResourcesTable;
import com.dorvara.yoga.download.DownloadUtils;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.net.CommonApi;
import com.dorvara.yoga.net.SavePracticeDetailOperation;
import com.dorvara.yoga.net.SavePracticeListOperation;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.DataCleanUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Course 1 of the server replacement ("Morning Wake-up": clips of actions 101, 102 and 104, then a
 * 5-second still frame), stored and downloaded as the app does it, and the player started on it.
 * The test stands in for the host's media parts: the media store's clip durations and the media
 * player's file durations.
 */
public abstract class PlayerTestBase extends AppTestBase {

	/** Durations of the three clips as the media scanner would record them, in ms. */
	static final int[] CLIP_MS = { 200, 300, 400 };
	/**
	 * downloadCourse waits only for the last track's file, so the order matters.
	 */
	static final String[] BG_TRACKS = { "bgaudio_huixiang.mp3", "bgaudio_shenhai.mp3", "bgaudio_mijing.mp3",
			"bgaudio_piaoxue.mp3", "bgaudio_guangxian.mp3" };

	protected ActivityController<PlayerActivity> controller;

	/** The media store's video rows (path, id, title, type, duration). */
	public static class MediaStoreRows extends ContentProvider {
		/**
		 * Filled by downloadCourse before the player starts querying.
		 */
		final List<Object[]> rows = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns all rows, whatever the selection. Each row must list its values
			// in the caller's projection order, and its length must match the projection.
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] row : rows) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@After
	public void closePlayer() {
		if (controller != null) {
			// not stopped: the host's surface holder has no surface for onStop to release
			controller.pause().destroy();
		}
	}

	/** What the splash fetches (course list, action library, background tracks), then course 1 stored and downloaded. */
	protected void downloadCourse() throws Exception {
		YoGaApplication app = YoGaApplication.getApp();
		SharePreference.setUserId(app, USER); // signed in
		// The user id must be set first, since these fetches act for the signed-in user.
		SavePracticeListOperation.getPracticeList(app, new BaseNetRequest());
		CommonApi.getActionNetData(app, new BaseNetRequest());
		DataCleanUtils.saveAudioToSdcard(app);
		// Waits for the course table, both action maps and the last background track to exist
		// before going on.
		await(() -> TestDb.count(PracticeDbHelper.DB_NAME, "t_practice") > 0 && !app.getActionMap().isEmpty()
				&& !app.getActionGroupMap().isEmpty() && new File(DataCleanUtils.BG_MUSIC_FILE_PATH, BG_TRACKS[4]).exists());
		for (String track : BG_TRACKS) {
			// Gives each track a duration so the shadow media player can open it.
			playable(DataCleanUtils.BG_MUSIC_FILE_PATH + track);
		}
		AtomicBoolean stored = new AtomicBoolean();
		// Only success is signalled. On failure, await runs until it times out.
		SavePracticeDetailOperation.getPractiseDetail(1, app, new BaseNetRequest(), new BaseNetRequest.httpCallBack() {
			@Override
			public void onSuccess(String result) {
				stored.set(true);
			}

			@Override
			public void onFailure(String msg) {
			}
		});
		await(stored::get);
		// Registered under the media store's authority, so the app's media queries reach these
		// rows.
		MediaStoreRows media = Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
		List<Integer> ids = PracticeDownloadTable.findSourcesByCourseId(1).getOnlyIds();
		for (BaseResourcesEntity r : ResourcesTable.queryList(app, ids)) {
			String path = DownloadUtils.getDestination(r.getId(), r.getType());
			new File(path).getParentFile().mkdirs();
			// Fetches each file from its resource URL into the path the app will look in.
			try (InputStream in = new URL(r.getUrl()).openStream()) {
				Files.copy(in, new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			// n is the id's last two digits. For example, 101 gives 1, so CLIP_MS[0] = 200, and
			// 109 gives 9, the still frame.
			int n = r.getId() % 100;
			// Type 10 files are opened by the media player; every other type is scanned into the
			// media store.
			if (r.getType() == 10) {
				playable(path);
			} else {
				// the still frame (9) is scanned too; the player keeps its configured length
				media.rows.add(new Object[] { path, r.getId(), "" + n, "video/mp4", n == 9 ? 1000 : CLIP_MS[n - 1] });
			}
		}
	}

	/** Tells the media player a file's duration (one minute), as the real one reads it from the file. */
	static void playable(String path) {
		// One minute long, with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** The player on course 1, as the course screen's play button asks for it. */
	protected static Intent playerIntent() {
		// These extra keys and values must match what the player reads.
		return new Intent(YoGaApplication.getApp(), PlayerActivity.class).putExtra("practiseId", 1)
				.putExtra("practiseName", "Morning Wake-up");
	}

	/** Starts the player as the course screen's play button does, and lets its loading screen pass. */
	protected PlayerActivity startPlayer() throws Exception {
		controller = Robolectric.buildActivity(PlayerActivity.class, playerIntent()).setup();
		// Database work runs first, then two seconds of main-looper time pass, not real time.
		drainDb();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return controller.get();
	}
}
