package com.dorvara.yoga.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.activity.DetailedInfoActivity;
import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.dbtable.PracticeDownloadTable;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.weight.DownLoadView;
import com.valronor.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

/**
 * Base of the tests of courses and their downloads (also usable by the player's tests): a device
 * with storage mounted, plenty of free space and Wi-Fi, the downloader as in a fresh process, and
 * the app started from its launcher as a logged-in user. download(id) fetches a course through its
 * detail screen, as the user does.
 */
public abstract class CourseTestBase extends AppTestBase {
	/**
	 * PLENTY is 4 GiB (4 × 2^30 bytes) and LITTLE is 100 MiB.
	 */
	protected static final long PLENTY = 4L << 30, LITTLE = 100L << 20;

	@Before
	public void freshDevice() throws Exception {
		device(true, PLENTY);
		freshDownloader();
	}

	/** External storage mounted with the given free (and total) bytes; Wi-Fi on or off, mobile data on. */
	protected static void device(boolean wifi, long bytes) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Stats are given in 4096-byte blocks as ints: 4 GiB is 1,048,576 blocks, so the count
		// fits. Both the storage root and DownloadUtils.ROOT are registered, so either path
		// reports the same space.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (bytes / 4096), (int) (bytes / 4096),
				(int) (bytes / 4096));
		ShadowStatFs.registerStats(DownloadUtils.ROOT, (int) (bytes / 4096), (int) (bytes / 4096), (int) (bytes / 4096));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
		if (wifi) {
			shadowOf(cm).setActiveNetworkInfo(wifiInfo);
		} else {
			// Without Wi-Fi, the mobile network is the active one.
			shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		}
		// Runs after the stats are registered, so the check reads the new free space.
		CapacityManager.check();
	}

	/**
	 * The downloader keeps its state in statics, which outlive a test here (one process runs them
	 * all): give it the empty state of a fresh process and remove the files earlier tests fetched.
	 */
	protected static void freshDownloader() throws Exception {
		set("resourceInfoMap", Collections.synchronizedMap(new HashMap<>()));
		set("downloadQueue", new LinkedBlockingDeque<>());
		set("downloadSemaphore", new Semaphore(5));
		set("practiceMap", Collections.synchronizedMap(new HashMap<>()));
		set("currDownloadThreadMap", new Hashtable<>());
		set("MOBILE", false);
		set("netSemaphore", new Semaphore(0));
		// The notifier's maps are static too; clearing them keeps listeners registered by earlier
		// tests from receiving events.
		for (String name : new String[] { "practiceMap", "resourceDownloadListener" }) {
			Field listeners = PracticeDownloadNotify.class.getDeclaredField(name);
			listeners.setAccessible(true);
			((Map<?, ?>) listeners.get(null)).clear();
		}
		// listFiles returns null while the download folder does not exist yet.
		File[] files = new File(DownloadUtils.PATH).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	/**
	 * Writes a private static of DownloadFileManager; the names must match its fields exactly.
	 */
	private static void set(String name, Object value) throws Exception {
		Field f = DownloadFileManager.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Starts the app from its launcher as USER, through the splash and its first sync, to the tabs. */
	protected TabActivity startApp() throws Exception {
		// The user id must be stored before the splash, so the splash goes on to the tabs as that
		// user.
		SharePreference.setUserId(RuntimeEnvironment.getApplication(), USER);
		TabActivity tabs = throughSplash();
		// The tabs start one downloader thread, which starts a file every 3 s at most: four more
		// run the same loop, so that a course of eight small files takes no half minute.
		for (int i = 0; i < 4; i++) {
			new DownloadFileManager(RuntimeEnvironment.getApplication()).start();
		}
		return tabs;
	}

	/** The detail screen of a course, as the catalogue opens it. */
	protected static DetailedInfoActivity detail(int practiseId, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedInfoActivity.class)
				.putExtra("typeInfo", name).putExtra("fromActivity", 2).putExtra("practiseId", practiseId);
		return start(intent);
	}

	/** The download button of a detail screen. */
	protected static DownLoadView button(Activity detail) {
		return (DownLoadView) detail.findViewById(R.id.detailedInfo_download_view);
	}

	/** The detail screen of a course once its detail (the course's files) is fetched and stored. */
	protected static DetailedInfoActivity fetchedDetail(int practiseId, String name) throws Exception {
		DetailedInfoActivity detail = detail(practiseId, name);
		// The course's sources are stored only once its detail has been fetched; until then the
		// lookup returns null.
		await(() -> PracticeDownloadTable.findSourcesByCourseId(practiseId) != null);
		return detail;
	}

	/**
	 * Downloads a course through its detail screen (the app must be started): waits for its
	 * detail, taps the download button and waits until it offers to play. Returns the screen.
	 */
	protected DetailedInfoActivity download(int practiseId) throws Exception {
		DetailedInfoActivity detail = fetchedDetail(practiseId, "");
		button(detail).performClick();
		// Status 2 is the button's play state, reached when every file is complete.
		await(() -> button(detail).getStatus() == 2);
		return detail;
	}

	/** The file a resource is stored in (type 7 video, 10 audio). */
	protected static File file(int resourceId, int type) {
		return new File(DownloadUtils.getDestination(resourceId, type));
	}
}
