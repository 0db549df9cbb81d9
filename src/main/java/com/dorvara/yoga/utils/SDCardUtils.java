package com.dorvara.yoga.utils;

import android.os.Environment;

import com.dorvara.yoga.download.CapacityManager;

/**
 * External storage state and size.
 */
public class SDCardUtils {

	/** True when external storage is mounted for reading and writing. */
	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Bytes of external storage still available to the app (the space a download can use; the caller
	 * warns about low residual capacity with it); 0 when it is not mounted.
	 */
	public static long getSDCardAllSize() {
		// Free space is only asked for when storage is mounted; otherwise the result is 0 bytes.
		return isSDCardEnable() ? CapacityManager.getSDAvailableSize() : 0;
	}
}
