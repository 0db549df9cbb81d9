/* Stand-in for the Umeng feedback SDK (not served by any registry): device helpers used by the app. */
package com.umeng.fb.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceConfig {

	/** Whether a package of this name is installed, asked of the PackageManager. */
	public static boolean isAppInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
