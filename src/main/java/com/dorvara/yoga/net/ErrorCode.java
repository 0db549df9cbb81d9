/*
 * Turns numeric server error codes into text from the app's string resources, held in one static
 * map shared by every caller. The map is built by the constructor, by a direct SetErrorCode call,
 * or lazily by the first getErrorCode call. Lookups of codes outside the listed set return null.
 * CleanErrorCode empties the map but keeps it non-null, so afterwards getErrorCode returns null
 * for every code until SetErrorCode runs again.
 */
package com.dorvara.yoga.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valronor.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ErrorCode {
	/**
	 * Static, so every instance and static caller shares one table; null until first built.
	 */
	private static Map<Integer, String> mapCode;// strings.xml

	/**
	 * Built only for its side effect of filling the shared static map.
	 */
	public ErrorCode(Context context) {

		SetErrorCode(context);
	}

	/**
	 * Each call replaces the map with a new one, using text from the resources of the context
	 * passed in; the same map is also returned.
	 */
	public static Map<Integer, String> SetErrorCode(Context context) {
		mapCode = new HashMap<Integer, String>();
		mapCode.put(1001, context.getResources().getString(R.string.Code1001));
		mapCode.put(1002, context.getResources().getString(R.string.Code1002));
		mapCode.put(1003, context.getResources().getString(R.string.Code1003));
		mapCode.put(1004, context.getResources().getString(R.string.Code1004));
		mapCode.put(2000, context.getResources().getString(R.string.Code2000));
		mapCode.put(2001, context.getResources().getString(R.string.Code2001));
		mapCode.put(2002, context.getResources().getString(R.string.Code2002));
		mapCode.put(2003, context.getResources().getString(R.string.Code2003));
		mapCode.put(2004, context.getResources().getString(R.string.Code2004));
		mapCode.put(2005, context.getResources().getString(R.string.Code2005));
		mapCode.put(2006, context.getResources().getString(R.string.Code2006));
		mapCode.put(2007, context.getResources().getString(R.string.Code2007));
		mapCode.put(2008, context.getResources().getString(R.string.Code2008));
		mapCode.put(2009, context.getResources().getString(R.string.Code2009));
		mapCode.put(2010, context.getResources().getString(R.string.Code2010));
		mapCode.put(2011, context.getResources().getString(R.string.Code2011));
		mapCode.put(2012, context.getResources().getString(R.string.Code2012));
		mapCode.put(2013, context.getResources().getString(R.string.Code2013));

		mapCode.put(3001, context.getResources().getString(R.string.Code3001));
		mapCode.put(3002, context.getResources().getString(R.string.Code3002));
		mapCode.put(3003, context.getResources().getString(R.string.Code3003));
		mapCode.put(3004, context.getResources().getString(R.string.Code3004));

		mapCode.put(4001, context.getResources().getString(R.string.Code4001));
		mapCode.put(4002, context.getResources().getString(R.string.Code4002));
		mapCode.put(4003, context.getResources().getString(R.string.Code4003));

		return mapCode;
	}

	// strings.xml
	public static String getErrorCode(Context context, int Code) {
		// Builds the map lazily on first use. After CleanErrorCode the map is empty but not null,
		// so no rebuild happens here.
		if (mapCode == null) {
			SetErrorCode(context);
		}
		// Unknown codes, for example 5000, are not in the map and return null.
		return mapCode.get(Code);
	}

	public static void CleanErrorCode() {
		// Clears entries without nulling the field.
		if (mapCode != null) {
			mapCode.clear();

		}

	}
}
