/*
 * Checks the encoding used between client and server and the date arithmetic that records and
 * medals use. KeyUtils must turn text back into itself, including non-ASCII text, through an
 * encoded form with no line breaks. DateUtils must split timestamp strings into parts and week or
 * month starts, decide whether two times share a week, count February's days and convert played
 * milliseconds into minutes and seconds.
 */
package com.dorvara.yoga.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The client-server encoding and the date rules that records and medals rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

	@Test
	public void keyUtilsRoundTripsAndHidesTheText() throws Exception {
		String acd = "1001_0b6c2f1e-1d2a-4c6b-9a61-2f8a4cbd5e10_10001";
		String encoded = KeyUtils.des2Encode(acd);
		assertNotEquals(acd, encoded);
		assertFalse("no line breaks in a query parameter", encoded.contains("\n"));
		assertEquals(acd, KeyUtils.des2Decode(encoded));
		// Non-ASCII characters must survive the round trip unchanged.
		assertEquals("用户13800138000", KeyUtils.des2Decode(KeyUtils.des2Encode("用户13800138000")));
	}

	@Test
	public void recordDatesSplitIntoDaysWeeksAndMonths() {
		String begin = "2026-03-01 23:30:00"; // a Sunday
		assertEquals(2026, DateUtils.getYear(begin));
		assertEquals(3, DateUtils.getMonth(begin));
		assertEquals(1, DateUtils.getDay(begin));
		// Weeks start on Monday: a Sunday's week began at midnight six days earlier.
		assertEquals("2026-02-23 00:00:00", DateUtils.getFirstDayOfWeek(begin));
		assertEquals("2026-03-01 00:00:00", DateUtils.getFirstDayOfMonth("2026-03-31 10:00:00"));
		// An offset of -1 gives the whole previous week, from Monday 00:00:00 to Sunday 23:59:59.
		assertArrayEquals(new String[] { "2026-02-16 00:00:00", "2026-02-22 23:59:59" },
				DateUtils.getBeforeWeek(begin, -1));
		assertTrue(DateUtils.isSameWeek(begin, "2026-02-23 06:00:00"));
		assertFalse(DateUtils.isSameWeek(begin, "2026-03-02 06:00:00"));
		// February has 29 days in a leap year and 28 otherwise.
		assertEquals(29, DateUtils.intLeap(2028, 2));
		assertEquals(28, DateUtils.intLeap(2026, 2));
	}

	@Test
	public void playTimeConvertsToMinutesAndSeconds() {
		assertEquals(2.5, DateUtils.convertToMinute(150000), 1e-9);
		// 150999 ms is cut down to 150 seconds rather than rounded to 151.
		assertEquals("150", DateUtils.convertToSeconds(150999));
		// dealFloat drops a zero fraction: 165.0 prints as 165, while 10.5 keeps its decimal.
		assertEquals("10.5", DateUtils.dealFloat(10.5));
		assertEquals("165", DateUtils.dealFloat(165.0));
	}
}
