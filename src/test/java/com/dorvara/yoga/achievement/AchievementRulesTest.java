/*
 * Checks the medal rules by storing practice records for one user through RecordsTable and asking
 * Achievement which medals each new record earns. practise gives each record equal begin and end
 * times, so calls differ only in end time, course id and minutes. Every test relies on the records
 * stored earlier in the same test. Profile and share rows are written on the database thread, so
 * those tests drain it before practising.
 */
package com.dorvara.yoga.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.bean.AchievementEntity;
import com.dorvara.yoga.bean.AchievementEnum;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.dbtable.ShareTable;
import com.dorvara.yoga.dbtable.UserInfoTable;
import com.dorvara.yoga.utils.ChinaDateUtils;
import com.dorvara.yoga.utils.DateUtils;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static com.dorvara.yoga.bean.AchievementEnum.*;

/** The medal rules, by kind. */
public class AchievementRulesTest extends AppTestBase {
	/**
	 * Counter that gives each record in a test its own UUID.
	 */
	private int uuid;
	/**
	 * The record stored last, read back by cumulativeLevels to see the honours saved with it.
	 */
	private RecordEntity last;

	/** Stores a practice ending at the given time, as the player does, and returns the medals it earns. */
	private Set<AchievementEnum> practise(int course, String end, double minutes) {
		RecordEntity r = new RecordEntity();
		r.setUUID("u" + (++uuid));
		r.setUserId(USER);
		r.setPracticeId(course);
		r.setBeginTime(end);
		r.setEndTime(end);
		r.setYear(DateUtils.getYear(end));
		r.setMonth(DateUtils.getMonth(end));
		r.setDay(DateUtils.getDay(end));
		r.setDurationMin(minutes);
		r.setType(1);
		// The record is stored before medals are asked for, so the rules count it among the user's
		// history.
		RecordsTable.insert(r, null);
		last = r;
		Set<AchievementEnum> earned = new HashSet<>();
		for (AchievementEntity a : Achievement.getAchievement(r)) {
			earned.add(Achievement.getAchievementEnum(a.getId()));
		}
		return earned;
	}

	@Test
	public void weekAndMonthGoalsOncePerPeriod() {
		assertTrue(practise(1, "2024-03-04 10:00:00", 100).contains(Week100Min));
		Set<AchievementEnum> tuesday = practise(1, "2024-03-05 10:00:00", 100);
		assertTrue(tuesday.contains(Week200Min) && tuesday.contains(Month200Min));
		assertFalse(tuesday.contains(Week100Min));
		Set<AchievementEnum> wednesday = practise(1, "2024-03-06 10:00:00", 10);
		assertTrue(wednesday.contains(Week3Day));
		assertFalse(wednesday.contains(Week200Min) || wednesday.contains(Month200Min));
		// a new week, then a new month
		Set<AchievementEnum> nextWeek = practise(1, "2024-03-11 10:00:00", 100);
		assertTrue(nextWeek.contains(Week100Min));
		assertFalse(nextWeek.contains(Month200Min));
		Set<AchievementEnum> april = practise(1, "2024-04-01 10:00:00", 200);
		assertTrue(april.contains(Month200Min) && april.contains(Week200Min));
	}

	@Test
	public void streaksOfWeeks() {
		// Monday 03-04, Wednesday 03-13 and Sunday 03-24 fall in three consecutive weeks only if
		// weeks start on Monday. Monday 03-25 then makes a fourth, which earns the four-week medal
		// in place of the three-week one.
		assertFalse(practise(1, "2024-03-04 10:00:00", 10).contains(For3Week));
		assertFalse(practise(1, "2024-03-13 10:00:00", 10).contains(For3Week));
		Set<AchievementEnum> third = practise(1, "2024-03-24 10:00:00", 10);
		assertTrue(third.contains(For3Week));
		assertFalse(third.contains(For4Week));
		Set<AchievementEnum> fourth = practise(1, "2024-03-25 10:00:00", 10);
		assertTrue(fourth.contains(For4Week));
		assertFalse(fourth.contains(For3Week));
	}

	@Test
	public void timeOfDayAndTwoCoursesADay() {
		// Time-of-day medals come once a day: 05:50 on the same day earns nothing, while 05:10 the
		// next day earns the medal again. The last case needs a second course on a day that
		// already has course 1.
		assertTrue(practise(1, "2024-03-04 05:30:00", 10).contains(Time0500_0600));
		assertFalse(practise(1, "2024-03-04 05:50:00", 10).contains(Time0500_0600));
		assertTrue(practise(1, "2024-03-05 05:10:00", 10).contains(Time0500_0600));
		assertTrue(practise(1, "2024-03-06 00:00:30", 10).contains(Time0000_0001));
		assertTrue(practise(1, "2024-03-07 03:00:00", 10).contains(Time0030_0430));
		assertFalse(practise(1, "2024-03-07 04:45:00", 10).contains(Time0030_0430));
		assertTrue(practise(2, "2024-03-07 20:00:00", 10).contains(Day2Course));
	}

	@Test
	public void lunarAndCalendarHolidaysOnceAYear() {
		// Lunar dates come back as month-day text, with a leap month marked by a prefix. Each
		// holiday medal is earned once a year: a second practice the same day, or one the day
		// after, earns nothing, and the following year's date earns it again.
		assertEquals("1-1", ChinaDateUtils.gregorian2Lunar("2024-02-10 08:00:00"));
		assertEquals("闰2-1", ChinaDateUtils.gregorian2Lunar("2023-03-22"));
		assertEquals("8-15", ChinaDateUtils.gregorian2Lunar("2023-09-29"));
		assertTrue(practise(1, "2024-08-10 20:00:00", 10).contains(Holiday0707)); // Qixi 2024
		assertTrue(practise(1, "2024-09-17 20:00:00", 10).contains(Holiday0815)); // Mid-Autumn 2024
		assertFalse(practise(1, "2024-09-17 21:00:00", 10).contains(Holiday0815));
		assertFalse(practise(1, "2024-09-18 20:00:00", 10).contains(Holiday0815));
		assertTrue(practise(1, "2024-10-01 20:00:00", 10).contains(Holiday1001));
		assertTrue(practise(1, "2024-10-31 20:00:00", 10).contains(Holiday1031));
		assertTrue(practise(1, "2025-10-06 20:00:00", 10).contains(Holiday0815)); // Mid-Autumn 2025
	}

	@Test
	public void birthdayFromTheProfile() throws Exception {
		// The profile birthday is 1990-06-15; only its month and day are matched against the
		// practice date.
		UserInfoTable.insertUserInfo(USER, "", "", "Mia", "mia", "0", "", "", "1990-06-15", "", 1, "", null);
		drainDb();
		assertFalse(practise(1, "2024-06-14 20:00:00", 10).contains(Birthday));
		assertTrue(practise(1, "2024-06-15 20:00:00", 10).contains(Birthday));
		assertFalse(practise(1, "2024-06-15 21:00:00", 10).contains(Birthday));
		assertTrue(practise(1, "2025-06-15 20:00:00", 10).contains(Birthday));
	}

	@Test
	public void cumulativeLevels() throws Exception {
		// The first practice earns level 1 of every cumulative medal. A second 5 minutes brings
		// the total to 10 and earns level 2 of the time medal only, because the day and course
		// counts are unchanged.
		Set<AchievementEnum> first = practise(1, "2024-03-04 10:00:00", 5);
		assertTrue(first.contains(TotalTime) && first.contains(TotalDay) && first.contains(TotalCourse));
		Set<AchievementEnum> second = practise(1, "2024-03-04 11:00:00", 5);
		assertTrue(second.contains(TotalTime)); // 10 minutes: level 2
		assertFalse(second.contains(TotalDay) || second.contains(TotalCourse));
		drainDb();
		final String[] honours = new String[1];
		RecordsTable.queryList(last.getUUID(), r -> honours[0] = r.getHonours());
		// The level is saved in the record's honours as JSON keyed by the medal id.
		assertEquals("2", JSON.parseObject(honours[0]).getString("" + TotalTime.getId()));
		// A total of 15 minutes is still level 2, as getLevelByTotal confirms, so nothing new is
		// earned.
		assertFalse(practise(1, "2024-03-04 12:00:00", 5).contains(TotalTime));
		assertEquals(2, CalAchievements.getLevelByTotal(15, TotalTime));
		assertEquals(10, CalAchievements.getLevelByTotal(3000, TotalTime));
		assertEquals(4, CalAchievements.getLevelByTotal(10, TotalDay));
	}

	@Test
	public void repeat10CourseOncePerCourse() {
		for (int i = 0; i < 9; i++) {
			// Nine practices of course 7 earn nothing; the tenth earns the medal and an eleventh
			// does not.
			assertFalse(practise(7, "2024-03-04 10:0" + i + ":00", 10).contains(Repeat10Course));
		}
		assertTrue(practise(7, "2024-03-04 11:00:00", 10).contains(Repeat10Course));
		assertFalse(practise(7, "2024-03-04 12:00:00", 10).contains(Repeat10Course));
	}

	@Test
	public void share10OnceInALifetime() throws Exception {
		for (int i = 0; i < 9; i++) {
			// Shares count whatever their other fields are. Nine are not enough; the tenth makes
			// the next practice earn the medal, which is not earned again even a year later.
			ShareTable.insertUserInfo(USER, 1, 1, null, "2024-03-04 10:00:00", null);
		}
		drainDb();
		assertFalse(practise(1, "2024-03-04 10:00:00", 10).contains(Share10));
		ShareTable.insertUserInfo(USER, 2, 0, null, "2024-03-04 10:00:00", null);
		drainDb();
		assertTrue(practise(1, "2024-03-04 11:00:00", 10).contains(Share10));
		assertFalse(practise(1, "2025-03-04 11:00:00", 10).contains(Share10));
	}
}
