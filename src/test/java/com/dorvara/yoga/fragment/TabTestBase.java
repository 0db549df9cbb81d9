package com.dorvara.yoga.fragment;

import android.app.Activity;
import android.content.Intent;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.shareprefence.SharePreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/** The tab screens as a logged-in user (an account on the server replacement) sees them. */
public abstract class TabTestBase extends AppTestBase {
	protected String user;

	/** Creates the user's account on the server and stores its id, as a login does. */
	protected String logIn(String nickName) {
		// The email is fixed, so logIn is meant to be called once per test. The returned id
		// becomes the user of every record stored below.
		user = server.addAccount("lily@example.com", "secret1", nickName);
		SharePreference.setUserId(YoGaApplication.getApp(), user);
		return user;
	}

	/** Stores a practice of the user as the player does (type 1 = not uploaded yet); returns it. */
	protected RecordEntity record(Date begin, int minutes, int type) {
		// Locale.US keeps the digits ASCII in the stored begin and end times.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Calendar c = Calendar.getInstance();
		c.setTime(begin);
		RecordEntity r = new RecordEntity();
		r.setUUID(UUID.randomUUID().toString());
		r.setUserId(user);
		r.setPracticeId(2);
		r.setBeginTime(f.format(begin));
		r.setEndTime(f.format(new Date(begin.getTime() + minutes * 60000L)));
		r.setYear(c.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so 1 is added to give months 1 to 12.
		r.setMonth(c.get(Calendar.MONTH) + 1);
		r.setDay(c.get(Calendar.DAY_OF_MONTH));
		// The duration is stored in seconds and in minutes, and the calories at 3 per minute.
		// Thirty minutes give 1800 seconds and 90 calories.
		r.setDuration(minutes * 60);
		r.setDurationMin(minutes);
		r.setCalorie(minutes * 3);
		r.setType(type);
		r.setMark("");
		RecordsTable.insert(r, null);
		return r;
	}

	/** A time given as "yyyy-MM-dd HH:mm". */
	protected static Date at(String time) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time);
	}

	/** Opens the tabs as the splash and the login screens do (no extras). */
	protected static TabActivity openTabs() {
		return start(new Intent(YoGaApplication.getApp(), TabActivity.class));
	}

	/** Taps a view of a screen and runs what it posts. */
	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Runs what the tap posted, so the caller sees its effects at once.
		idle();
	}
}
