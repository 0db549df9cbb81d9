package com.dorvara.yoga.utils;

import java.util.regex.Pattern;

/**
 * String checks for input fields and stored values.
 */
public class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	// mainland China mobile number: 11 digits starting with 13-19
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

	/**
	 * Covers only U+4E00 to U+9FA5; used with find(), so one such character anywhere in the text
	 * counts.
	 */
	private static final Pattern HANZI = Pattern.compile("[\\u4e00-\\u9fa5]");

	/**
	 * True for null, "" or blank text.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	public static boolean isPhone(String str) {
		return str != null && PHONE.matcher(str).matches();
	}

	/**
	 * True when the text is one or more digits only.
	 */
	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	/**
	 * True when the text contains no Chinese character.
	 */
	public static boolean isNoHanzi(String str) {
		return str == null || !HANZI.matcher(str).find();
	}

	/**
	 * Number with at least two digits, zero padded (5 gives "05").
	 */
	public static String sub2(int value) {
		// Negative values are not padded: -5 gives "-5", and 100 gives "100".
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}
}
