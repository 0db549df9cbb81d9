package com.dorvara.yoga.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Installs a downloaded update of the app (its caller has checked the package and signature).
 */
public class Install {

	/**
	 * Opens the system installer for the APK.
	 */
	public static void install(Activity activity, String apkPath) {
		File apk = new File(apkPath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			// file:// URIs may not leave the app from Android 7 on
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
			// Without this grant the installer cannot read the content Uri.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
