package com.dorvara.yoga.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;

import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.download.DownloadUtils;
import com.dorvara.yoga.receiver.UpdateReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The app update: TabActivity asks the server, UpdateReceiver shows the dialog, Install installs. */
public class UpdateAppFragmentTest extends TabTestBase {
	/**
	 * Two different signer signatures; only whether they are equal matters.
	 */
	private static final Signature OURS = new Signature("0a0b0c0d"), THEIRS = new Signature("0e0f1011");
	private final File apk = new File(DownloadUtils.APP_PATH, "yujia365.apk");
	private ShadowPackageManager pm;

	@Before
	public void signedAppWithoutEarlierDownload() {
		logIn("Lily");
		Application app = RuntimeEnvironment.getApplication();
		pm = shadowOf(app.getPackageManager());
		// The installed app is signed by OURS, and a downloaded APK is compared against this
		// signer.
		pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { OURS };
		// the app keeps the storage folder of the process's first test: let FileProvider see it there
		ShadowEnvironment.setExternalStorageDirectory(new File(DownloadUtils.ROOT).getParentFile().toPath());
		// Removing the APK and its ".temp" file keeps an earlier test's download from being taken
		// as done.
		apk.delete();
		new File(apk.getPath() + ".temp").delete();
	}

	/** What the package manager reads from the downloaded APK (its package and signer). */
	private void archive(String packageName, Signature signer) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.signatures = new Signature[] { signer };
		// The package manager then returns this info for the APK path, whatever the file's bytes
		// are.
		pm.setPackageArchiveInfo(apk.getPath(), info);
	}

	/** The update dialog the tabs show once the server has answered. */
	private static UpdateAppFragment dialog(TabActivity tab) throws Exception {
		await(() -> tab.getFragmentManager().findFragmentByTag("UpdateAppFragment") != null);
		return (UpdateAppFragment) tab.getFragmentManager().findFragmentByTag("UpdateAppFragment");
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(1);
	}

	/** The installer the app opened last, or null. */
	private static Intent installer(TabActivity tab) {
		Intent next;
		// Takes started screens off the queue until the first install intent; any other screen
		// before it is dropped.
		while ((next = shadowOf(tab).getNextStartedActivity()) != null) {
			if ("application/vnd.android.package-archive".equals(next.getType())) {
				return next;
			}
		}
		return null;
	}

	@Test
	public void newerVersionIsDownloadedWholeAndInstalledOnlyWhenPackageAndSignerMatch() throws Exception {
		// The last argument is 2 for an optional update and 1 for a forced one, as the second test
		// uses it.
		server.setLatestApp("1.1.0", "-new poses\r\n-faster start", 2);
		// The first APK has our signer but another package, so it must not be installed.
		archive("org.example.other", OURS);
		TabActivity tab = openTabs();
		UpdateAppFragment dialog = dialog(tab);
		// Each "\r\n" becomes "\n", and the last line also ends in "\n".
		assertEquals("-new poses\n-faster start\n", dialog.content.getText().toString());

		// "update": the download runs behind a notification that can't be cleared until it is done
		dialog.update.performClick();
		// The flag is read before idle() runs, while the download is still going.
		assertEquals(Notification.FLAG_NO_CLEAR, notification().flags);
		idle();
		assertFalse(dialog.isAdded());
		await(() -> notification().flags == Notification.FLAG_AUTO_CANCEL);
		// Waiting on the download thread makes the file complete before its bytes are compared.
		dialog.downloadFile.join(10000);
		try (InputStream served = new URL(dialog.versionInfo.getApkUrl()).openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
		// another app's package is not installed, nor is ours signed by someone else
		assertNull(installer(tab));
		// FLAG_NO_CREATE returns the existing "clickAction" intent the notification holds, with
		// request code 0, or null.
		PendingIntent tap = PendingIntent.getBroadcast(tab, 0, new Intent("clickAction"), PendingIntent.FLAG_NO_CREATE);
		archive(tab.getPackageName(), THEIRS);
		// Each send repeats the package and signer check against the archive info set just before
		// it.
		tap.send();
		idle();
		assertNull(installer(tab));
		// ours, signed as the app is: the notification's tap opens the installer
		archive(tab.getPackageName(), OURS);
		tap.send();
		idle();
		// The installer gets a FileProvider content URI, not a file path.
		assertTrue(installer(tab).getData().toString().startsWith("content://com.valronor.fileprovider/"));
	}

	@Test
	public void forcedUpdateDownloadsInTheDialogAnOptionalOneCanWaitAnEmptyOneShowsNothing() throws Exception {
		// no newer version, and an offer without version or URL: no dialog
		TabActivity upToDate = openTabs();
		// Both offers are broadcast straight to the receiver: one with version 1.2 and an empty
		// URL, one with an empty version.
		upToDate.sendBroadcast(new Intent(UpdateReceiver.APP_UPDATE_RECEIVER)
				.putExtra("VersionInfo", "{\"AppVersion\":\"1.2\",\"NewCharacter\":\"-x\",\"ApkUrl\":\"\"}"));
		upToDate.sendBroadcast(new Intent(UpdateReceiver.APP_UPDATE_RECEIVER)
				.putExtra("VersionInfo", "{\"AppVersion\":\"\",\"NewCharacter\":\"-x\",\"ApkUrl\":\"http://127.0.0.1/a.apk\"}"));
		// There is nothing to await when no dialog should appear, so the test waits a fixed second
		// and drains the database.
		Thread.sleep(1000);
		drainDb();
		assertNull(upToDate.getFragmentManager().findFragmentByTag("UpdateAppFragment"));

		// forced: only the download button, no way out; the download runs inside the dialog
		server.setLatestApp("2.0", "-required fix", 1);
		UpdateAppFragment forced = dialog(openTabs());
		assertFalse(forced.isCancelable());
		assertEquals(View.GONE, forced.linear1.getVisibility());
		forced.update2.performClick();
		assertEquals(View.VISIBLE, forced.linear3.getVisibility());
		// A forced download reports its progress in the dialog, up to "100%".
		await(() -> apk.isFile() && forced.proTxt.getText().toString().endsWith("100%"));
		assertTrue(forced.getDialog().isShowing());
		// A forced download shows no notification.
		assertNull(notification());

		// optional: "later" only closes the dialog
		apk.delete();
		server.setLatestApp("2.1", "-smaller fix", 2);
		UpdateAppFragment optional = dialog(openTabs());
		assertEquals(View.GONE, optional.linear2.getVisibility());
		optional.later.performClick();
		idle();
		assertFalse(optional.isAdded());
		assertNull(notification());
		assertFalse(apk.exists());
	}
}
