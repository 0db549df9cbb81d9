package com.dorvara.yoga.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gregorian to Chinese lunar date conversion for 1900-01-31 .. 2100-12-31, from a table of the
 * lunar years.
 */
public class ChinaDateUtils {

	/**
	 * One entry per lunar year from 1900 to 2100. Bits 0-3: the leap month (0 = none);
	 * bits 4-15: month 12 .. month 1, set when the month has 30 days (else 29);
	 * bit 16: set when the leap month has 30 days.
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
			0x0d520 // 2100
	};

	private static final int MIN_YEAR = 1900;

	// 1900-01-31 is lunar 1900-1-1
	private static final int BASE_YEAR = 1900, BASE_MONTH = Calendar.JANUARY, BASE_DAY = 31;

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** Leap month of the lunar year, 0 when it has none. */
	private static int leapMonth(int year) {
		// The year must lie in 1900..2100, or the index falls outside the table.
		return LUNAR_INFO[year - MIN_YEAR] & 0xf;
	}

	/** Days of the leap month of the lunar year, 0 when it has none. */
	private static int leapDays(int year) {
		if (leapMonth(year) == 0) {
			return 0;
		}
		// Bit 16 only matters when bits 0-3 name a leap month.
		return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	/** Days of the (non-leap) month 1..12 of the lunar year. */
	private static int monthDays(int year, int month) {
		// Month 1 tests bit 15 (0x8000) and month 12 tests bit 4 (0x10).
		return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	/** Days of the whole lunar year. */
	private static int yearDays(int year) {
		int sum = 0;
		for (int m = 1; m <= 12; m++) {
			sum += monthDays(year, m);
		}
		// Twelve months of 29 or 30 days plus an optional leap month give between 348 and 390
		// days.
		return sum + leapDays(year);
	}

	/**
	 * Lunar month and day of a "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") date, as "M-D" without zero
	 * padding, e.g. "8-15"; a day of a leap month gets the prefix "闰" (e.g. "闰7-7"), so it never
	 * equals a holiday. Null when the text cannot be read or the date is outside the table.
	 */
	public static String gregorian2Lunar(String dateStr) {
		if (dateStr == null) {
			return null;
		}
		// only the date part is read; the time after it is ignored
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// UTC keeps every day exactly DAY_MILLIS long, so the division gives whole days with no
		// offset or daylight-saving shift.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long day;
		try {
			// The parser is lenient, so an out-of-range month or day rolls over instead of
			// failing.
			day = format.parse(dateStr).getTime() / DAY_MILLIS;
		} catch (ParseException e) {
			return null;
		}
		GregorianCalendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		base.clear();
		base.set(BASE_YEAR, BASE_MONTH, BASE_DAY);
		// This counts days since lunar 1900-1-1. For example, 1900-02-01 gives 1, which ends as
		// "1-2".
		int offset = (int) (day - base.getTimeInMillis() / DAY_MILLIS);
		// Dates before the table's first day have no lunar year.
		if (offset < 0) {
			return null;
		}
		int year = MIN_YEAR;
		// Whole lunar years are subtracted. The length bound stops at 2100, so the table is never
		// read past its end.
		while (year < MIN_YEAR + LUNAR_INFO.length && offset >= yearDays(year)) {
			offset -= yearDays(year);
			year++;
		}
		if (year >= MIN_YEAR + LUNAR_INFO.length) {
			return null;
		}
		int leap = leapMonth(year);
		int month = 1;
		boolean isLeap = false;
		// The loop ends within the year, because offset is now below yearDays(year), the sum of
		// all its months.
		while (true) {
			int days = monthDays(year, month);
			if (offset < days) {
				break;
			}
			offset -= days;
			if (month == leap) {
				// the leap month follows the month of the same number
				if (offset < leapDays(year)) {
					isLeap = true;
					break;
				}
				offset -= leapDays(year);
			}
			month++;
		}
		// offset is 0-based, so the day of the month is offset + 1.
		return (isLeap ? "闰" : "") + month + "-" + (offset + 1);
	}
}
