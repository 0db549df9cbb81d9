package com.dorvara.yoga.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResourceUtils {

	/** Id of the drawable with the given name; 0 when there is none. */
	public static int drawable2Int(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** The string array with the given name; null when there is none. */
	public static String[] getStringArray(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "array", context.getPackageName());
		// getIdentifier returns 0 when no array has that name, and getStringArray would throw
		// Resources.NotFoundException for id 0.
		if (id == 0) {
			return null;
		}
		return context.getResources().getStringArray(id);
	}
}
