/*
 * Sends the downloader's two warning broadcasts through YoGaApplication.sendBroadcast and checks
 * how each one reaches the user, depending on the process importance the test gives the app. Low
 * storage shows a toast while the app is in front. Once the app's process is cached behind another
 * app in the foreground, it posts a notification instead and shows no toast. A lost network shows
 * a toast. warn clears the toast record before each broadcast, so toast checks concern that
 * broadcast alone, while the notification list it returns covers all broadcasts so far.
 */
package com.dorvara.yoga.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.activity.EmptyActivity;
import com.dorvara.yoga.app.YoGaApplication;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The downloader's warnings: low storage and network lost. */
public class DownloadWarningsTest extends AppTestBase {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Gives the app's process (and another app's) the importance the system would. */
	private static void importance(int ours, int others) {
		// The app's own entry carries its real package name and pid so that it matches the running
		// process.
		RunningAppProcessInfo own = new RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null);
		own.importance = ours;
		RunningAppProcessInfo other = new RunningAppProcessInfo("org.example.other", 4242, null);
		other.importance = others;
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		// This replaces the process list the ActivityManager shadow reports.
		shadowOf(am).setProcesses(Arrays.asList(other, own));
	}

	/** The downloader sends a warning; returns the notifications posted so far. */
	private static List<Notification> warn(String action) {
		// Cleared first so that shownToastCount and the latest toast reflect only this broadcast.
		ShadowToast.reset();
		YoGaApplication.sendBroadcast(action);
		idle();
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String text(int id) {
		return app().getString(id);
	}

	@Test
	public void lowStorageIsAToastInFrontAndANotificationBehind() {
		// With no process importance set, the warning is a toast and no notification is posted.
		assertTrue(warn(CapacityReceiver.ACTION_NO_SPACE).isEmpty());
		assertEquals(text(R.string.no_space), ShadowToast.getTextOfLatestToast());

		importance(RunningAppProcessInfo.IMPORTANCE_CACHED, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		List<Notification> posted = warn(CapacityReceiver.ACTION_NO_SPACE);
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(1, posted.size());
		assertEquals(text(R.string.no_space), posted.get(0).tickerText.toString());
		// its tap opens EmptyActivity, which closes at once
		EmptyActivity empty = start(shadowOf(posted.get(0).contentIntent).getSavedIntent());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void lostNetworkIsAToast() {
		// Like low storage with no importance set, a lost network gives a toast and no
		// notification.
		assertTrue(warn(DownloadReceiver.ACTION_CONNECTION_CHANGE).isEmpty());
		assertEquals(text(R.string.no_connection), ShadowToast.getTextOfLatestToast());
	}
}
