/*
 * Exercises RecordsTable the way the player and the sync use it. record builds an entity for USER
 * and practice 3 with a given UUID, start time and duration in seconds, and stores the minutes as
 * seconds divided by 60. queryList hands its result to a callback, which the test stores in an
 * AtomicReference for the asserts.
 */
package com.dorvara.yoga.dbtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.bean.RecordEntity;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

/** Insert, query and update of practice records through DBManager, as the player and sync do. */
public class RecordsTableTest extends AppTestBase {

	private static RecordEntity record(String uuid, String begin, double seconds) {
		RecordEntity r = new RecordEntity();
		r.setUUID(uuid);
		r.setUserId(USER);
		r.setPracticeId(3);
		r.setBeginTime(begin);
		r.setEndTime(begin);
		r.setYear(2026);
		r.setMonth(3);
		r.setDay(1);
		r.setDuration(seconds);
		// Example: 900 seconds gives 15.0 minutes and 1200 gives 20.0.
		r.setDurationMin(seconds / 60);
		r.setCalorie(40);
		r.setType(1);
		r.setMark("");
		return r;
	}

	@Test
	public void insertQueryAndUpdateRecords() throws Exception {
		RecordsTable.insert(record("u-1", "2026-03-01 08:00:00", 900), null);
		AtomicReference<RecordEntity> read = new AtomicReference<>();
		RecordsTable.queryList("u-1", read::set);
		assertEquals(3, read.get().getPracticeId());
		assertEquals(15.0, read.get().getDurationMin(), 1e-9);

		// Updates the mark and the type of the row with UUID u-1; the read after it must show
		// both.
		RecordsTable.updataRemark("早上的练习", 2, "u-1", null);
		RecordsTable.queryList("u-1", read::set);
		assertEquals("早上的练习", read.get().getMark());
		assertEquals(2, read.get().getType());

		// inserting the same UUID again updates the row instead of adding one
		RecordsTable.insert(record("u-1", "2026-03-01 08:00:00", 1200), null);
		assertEquals(1, RecordsTable.getTotalDay(USER));
		// The 20 here comes from the second insert's 1200 seconds alone; a second row would also
		// have raised the day count.
		assertEquals(20, RecordsTable.getTotalTime(USER));

		RecordsTable.queryList("no-such-uuid", read::set);
		// An unknown UUID passes null to the callback, which clears the value left by the earlier
		// reads.
		assertNull(read.get());
	}
}
