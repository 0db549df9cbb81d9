package com.dorvara.yoga.net;

import com.google.gson.Gson;

/**
 * Gson conversion between objects and JSON text.
 */
public class GsonTools {

	/**
	 * Gson instances are thread-safe, so one shared instance serves concurrent calls.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Object (bean, map or list) to JSON text.
	 */
	public static String createGsonString(Object object) {
		return gson.toJson(object);
	}

	/**
	 * JSON text to an object of the given class.
	 */
	public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
		// Null or empty text gives null. Malformed text throws JsonSyntaxException.
		return gson.fromJson(gsonString, cls);
	}
}
