package com.dorvara.yoga.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Installs a downloaded update of the app.
 */
public class Install {

	private static final String TAG = "Install";

	/**
	 * Opens the system installer for the APK, but only when its package name and signers are the
	 * installed app's own; otherwise nothing is installed.
	 */
	public static void install(Activity activity, String apkPath) {
		File apk = new File(apkPath);
		if (!apk.isFile() || !isSameApp(activity, apkPath)) {
			Log.e(TAG, "not installed, not an update of this app: " + apkPath);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			// file:// URIs may not leave the app from Android 7 on
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	private static boolean isSameApp(Activity activity, String apkPath) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !activity.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo current = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (current.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(current.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
