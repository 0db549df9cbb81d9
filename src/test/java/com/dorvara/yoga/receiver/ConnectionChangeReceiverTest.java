package com.dorvara.yoga.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.dorvara.yoga.activity.DetailedInfoActivity;
import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.download.CourseTestBase;
import com.dorvara.yoga.download.DownloadFileManager;
import com.dorvara.yoga.download.DownloadStatus;
import com.dorvara.yoga.net.AppClient;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The connectivity watcher: the downloader holds while Wi-Fi is gone and goes on when it returns. */
public class ConnectionChangeReceiverTest extends CourseTestBase {

	/** The device's Wi-Fi goes on or off, and the system says so. */
	private static void wifi(boolean on) {
		device(on, PLENTY);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	@Test
	public void lostWifiHoldsTheDownloadAndItsReturnResumesIt() throws Exception {
		startApp();
		// mobile data stays on, but downloads over it are off (the settings' default)
		wifi(false);
		assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.no_connection)));
		DetailedInfoActivity detail = fetchedDetail(2, "");
		button(detail).performClick();
		// its files are queued but none is fetched
		await(() -> DownloadFileManager.getPracticeDownloadInfo(2) != null);
		long held = DownloadFileManager.getPracticeDownloadInfo(2).getCompleteSize();
		Thread.sleep(1500);
		assertEquals(held, DownloadFileManager.getPracticeDownloadInfo(2).getCompleteSize());
		assertEquals(DownloadStatus.LOADING, DownloadFileManager.getPracticeDownloadInfo(2).getStatus());

		wifi(true);
		await(() -> button(detail).getStatus() == 2);
	}

	/** The broadcasts so far that downloads wait for a connection (each shows its warning). */
	private static long holds() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> DownloadReceiver.ACTION_CONNECTION_CHANGE.equals(i.getAction())).count();
	}

	@Test
	public void aRecreatedTabScreenHoldsTheDownloadsOnceALostConnection() throws Exception {
		SharePreference.setUserId(RuntimeEnvironment.getApplication(), USER);
		// no server answers, so that no answer meets a tab of the screen that was turned
		AppClient.WEB_ROOT_URL = "http://127.0.0.1:1/api/";
		ActivityController<TabActivity> tabs = Robolectric.buildActivity(TabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TabActivity.class)).setup();
		long before = holds();
		wifi(false);
		long once = holds() - before;
		wifi(true);
		tabs.recreate();
		before = holds();
		wifi(false);
		assertEquals(once, holds() - before);
	}
}
