package com.dorvara.yoga.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for records and achievements. Date texts are "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd"),
 * months are 1-12 and weeks run from Monday 00:00:00 to Sunday 23:59:59.
 */
public class DateUtils {

	public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public static final String DATE = "yyyy-MM-dd";

	private static final String[] EN_MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
			"Oct", "Nov", "Dec"};

	/**
	 * Date to text in the given pattern; "" for a null date.
	 */
	public static String date2String(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		// SimpleDateFormat is not thread-safe, so each call builds its own. Locale.US keeps the
		// digits and month names fixed.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * Text in the given pattern to a date; null when it cannot be read.
	 */
	public static Date string2Date(String str, String pattern) {
		if (str == null) {
			return null;
		}
		try {
			// parse accepts a leading match and ignores trailing text. It is lenient, so
			// "2020-13-01" becomes a date in 2021.
			return new SimpleDateFormat(pattern, Locale.US).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" text to a date; null when it is neither.
	 */
	public static Date string2Date(String str) {
		// The longer pattern is tried first. The short one would also accept a date-time text and
		// drop its time.
		Date date = string2Date(str, DATE_TIME);
		return date != null ? date : string2Date(str, DATE);
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getDate() {
		return date2String(new Date(), DATE_TIME);
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** Current month, 1-12. */
	public static int getMonth() {
		// Calendar.MONTH is 0-based.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** Current hour of the day, 0-23. */
	public static int getHoure() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinutes() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	/** Year of a date text; 0 when it cannot be read. */
	public static int getYear(String str) {
		Calendar c = toCalendar(str);
		// 0 doubles as the failure value, so two unreadable texts compare as the same year, month
		// or day.
		return c == null ? 0 : c.get(Calendar.YEAR);
	}

	/** Month (1-12) of a date text; 0 when it cannot be read. */
	public static int getMonth(String str) {
		Calendar c = toCalendar(str);
		return c == null ? 0 : c.get(Calendar.MONTH) + 1;
	}

	/** Day of month of a date text; 0 when it cannot be read. */
	public static int getDay(String str) {
		Calendar c = toCalendar(str);
		return c == null ? 0 : c.get(Calendar.DAY_OF_MONTH);
	}

	/** English short name of a month 1-12 ("Jan" .. "Dec"); "" for other values. */
	public static String getEnMonth(int month) {
		return month >= 1 && month <= 12 ? EN_MONTHS[month - 1] : "";
	}

	/** Time of day "HH:mm" of a "yyyy-MM-dd HH:mm:ss" text; "" when it cannot be read. */
	public static String getStrDateTime(String str) {
		return date2String(string2Date(str, DATE_TIME), "HH:mm");
	}

	/** Days of the month (1-12) in the year, leap years included. */
	public static int intLeap(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Day 1 keeps the month from rolling over. For example, intLeap(2024, 2) gives 29 and
		// intLeap(2023, 2) gives 28.
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Milliseconds to minutes. */
	public static double convertToMinute(double millis) {
		// For example, 90000 ms gives 1.5.
		return millis / 1000 / 60;
	}

	/** Milliseconds to whole seconds, as text. */
	public static String convertToSeconds(long millis) {
		// Integer division truncates, so 1999 ms gives "1".
		return String.valueOf(millis / 1000);
	}

	/** The number with at most one decimal, trailing zero dropped (10.5 gives "10.5", 165.0 gives "165"). */
	public static String dealFloat(double value) {
		// DecimalFormat rounds half-even (0.25 gives "0.2") and uses the default locale's decimal
		// separator.
		return new DecimalFormat("0.#").format(value);
	}

	/** -1, 0 or 1 as the first date is before, equal to or after the second. */
	public static int dateCompare(Date date1, Date date2) {
		// Both dates must be non-null. An unreadable text in the overloads below throws
		// NullPointerException here.
		int c = date1.compareTo(date2);
		return c < 0 ? -1 : (c > 0 ? 1 : 0);
	}

	public static int dateCompare(String date1, String date2) {
		return dateCompare(string2Date(date1), string2Date(date2));
	}

	public static int dateCompare(String date1, Date date2) {
		return dateCompare(string2Date(date1), date2);
	}

	/**
	 * Whether a "HH:mm:ss" time lies between begin and end ("HH:mm:ss"), both included.
	 */
	public static boolean constainTime(String time, String begin, String end) {
		if (time == null) {
			return false;
		}
		// Text order matches time order only for zero-padded "HH:mm:ss". A null begin or end
		// throws.
		return time.compareTo(begin) >= 0 && time.compareTo(end) <= 0;
	}

	/** Monday 00:00:00 of the week of the date text, as "yyyy-MM-dd HH:mm:ss". */
	public static String getFirstDayOfWeek(String str) {
		// The text must be readable. Otherwise toCalendar gives null and this throws.
		return date2String(weekStart(toCalendar(str)).getTime(), DATE_TIME);
	}

	/** First day 00:00:00 of the month of the date text, as "yyyy-MM-dd HH:mm:ss". */
	public static String getFirstDayOfMonth(String str) {
		Calendar c = toCalendar(str);
		// The time is reset before moving to day 1. Day 1 exists in every month, so nothing rolls
		// over.
		startOfDay(c);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return date2String(c.getTime(), DATE_TIME);
	}

	/**
	 * Bounds of the week that lies the given number of weeks from the week of the date text
	 * (negative: earlier, positive: later): {Monday 00:00:00, Sunday 23:59:59}.
	 */
	public static String[] getBeforeWeek(String str, int weeks) {
		Calendar c = weekStart(toCalendar(str));
		// Starting on a Monday, adding whole weeks always lands on a Monday. For example, -1 gives
		// the previous week.
		c.add(Calendar.WEEK_OF_YEAR, weeks);
		String begin = date2String(c.getTime(), DATE_TIME);
		c.add(Calendar.DAY_OF_MONTH, 6);
		// The end is built as text, so it reads 23:59:59 and not the following Monday 00:00:00.
		String end = date2String(c.getTime(), DATE) + " 23:59:59";
		return new String[]{begin, end};
	}

	public static boolean isSameYear(String str1, String str2) {
		return getYear(str1) == getYear(str2);
	}

	public static boolean isSameMonth(String str1, String str2) {
		return isSameYear(str1, str2) && getMonth(str1) == getMonth(str2);
	}

	public static boolean isSameDay(String str1, String str2) {
		return isSameMonth(str1, str2) && getDay(str1) == getDay(str2);
	}

	/** Same Monday-to-Sunday week. */
	public static boolean isSameWeek(String str1, String str2) {
		// Comparing the Mondays also matches weeks across a year end. For example, 2024-12-31 and
		// 2025-01-01 both give 2024-12-30.
		return getFirstDayOfWeek(str1).equals(getFirstDayOfWeek(str2));
	}

	/** Same month and day in any year (e.g. a birthday). */
	public static boolean isSameMonthAndDay(String str1, String str2) {
		return getMonth(str1) == getMonth(str2) && getDay(str1) == getDay(str2);
	}

	private static Calendar toCalendar(String str) {
		Date date = string2Date(str);
		if (date == null) {
			return null;
		}
		// The calendar uses the device's default time zone.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	private static void startOfDay(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/** Moves the calendar to Monday 00:00:00 of its week. */
	private static Calendar weekStart(Calendar c) {
		startOfDay(c);
		// days since Monday: Monday 0 .. Sunday 6
		int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, -offset);
		return c;
	}
}
