package com.dorvara.yoga.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.TestDb;
import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.bean.AchievementEntity;
import com.dorvara.yoga.bean.AchievementEnum;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.dbhelper.RecordDbHelper;
import com.dorvara.yoga.dbtable.AchievementTable;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.PictureUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** The record sync the home tab runs. */
public class RecordSyncTest extends AppTestBase {

	private static RecordEntity record(String uuid, int type, String day) {
		RecordEntity r = new RecordEntity();
		r.setUUID(uuid);
		r.setUserId(USER);
		r.setPracticeId(2);
		r.setBeginTime(day + " 05:10:00");
		r.setEndTime(day + " 05:30:00");
		r.setDuration(1200);
		r.setDurationMin(20);
		r.setType(type);
		return r;
	}

	private static long medals(int id) {
		return AchievementTable.getAllAchievements(USER).stream().filter(a -> a.getId() == id).count();
	}

	@Test
	public void syncPushesPullsAndMergesHonours() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharePreference.setUserId(app, USER);
		BaseNetRequest http = new BaseNetRequest();
		// a record practised on another phone, with its honours, is on the server
		RecordEntity other = record("phone2", 0, "2024-03-05");
		other.setHonours("{\"2300\":\"2024-03-05\",\"600\":\"2024-03-04\",\"100\":\"4\"}");
		UploadRecordOperation.uploadRecord(app, http, Collections.singletonList(other), 0, null);
		// here: an uploaded record whose photo is still pending, and a record not uploaded yet
		UploadRecordOperation.uploadRecord(app, http, Collections.singletonList(record("shot", 0, "2024-03-06")), 0, null);
		await(() -> server.records(USER).size() == 2);
		RecordsTable.insert(record("shot", 0, "2024-03-06"), null);
		File photo = PictureUtil.saveFile(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), "shot");
		RecordsTable.updataPhotoLocalUrl(photo.getPath(), 1, "shot", null);
		RecordsTable.insert(record("local", 1, "2024-03-07"), null);
		// the Week3Day medal of that week is held already: the merge must not add it again
		AchievementEntity held = new AchievementEntity();
		held.setId(AchievementEnum.Week3Day.getId());
		held.setCreateTime(new java.util.Date(124, 2, 6));
		AchievementTable.insert(USER, Collections.singletonList(held));

		start(new Intent(app, TabActivity.class));
		await(() -> server.records(USER).size() == 3 && TestDb.count(RecordDbHelper.DB_NAME, "t_records") == 3
				&& SharePreference.getRecordLogId(app) > 0 && !photo.exists());
		List<JSONObject> onServer = server.records(USER);
		assertTrue(onServer.stream().anyMatch(r -> "shot".equals(r.getString("UUID")) && r.getString("PicUrl") != null));
		assertEquals(1, medals(AchievementEnum.Time0500_0600.getId()));
		assertEquals(1, medals(AchievementEnum.Week3Day.getId()));
		// a cumulative honour is a level: kept as that level's total (level 4 of TotalTime: 140 minutes)
		assertTrue(AchievementTable.getAllAchievements(USER).stream()
				.anyMatch(a -> a.getId() == AchievementEnum.TotalTime.getId() && a.getTotal() == 140));
		final RecordEntity[] pulled = new RecordEntity[1];
		RecordsTable.queryList("phone2", r -> pulled[0] = r);
		assertEquals(0, pulled[0].getType());
		RecordsTable.queryList("local", r -> pulled[0] = r);
		assertEquals(0, pulled[0].getType());
	}

	@Test
	public void aMissingPhotoHoldsBackNoOtherAndAReplyWithoutRecordsEndsTheSync() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharePreference.setUserId(app, USER);
		BaseNetRequest http = new BaseNetRequest();
		UploadRecordOperation.uploadRecord(app, http, java.util.Arrays.asList(record("lost", 0, "2024-03-06"),
				record("kept", 0, "2024-03-07")), 0, null);
		await(() -> server.records(USER).size() == 2);
		// two uploaded records wait for their photos; the first photo's file is gone from the phone
		for (String uuid : new String[] { "lost", "kept" }) {
			RecordsTable.insert(record(uuid, 0, "2024-03-06"), null);
			File photo = PictureUtil.saveFile(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), uuid);
			RecordsTable.updataPhotoLocalUrl(photo.getPath(), 1, uuid, null);
		}
		drainDb();
		new File(PictureUtil.PHOTO_FILE_PATH, "lost").delete();
		CommonApi.SyncRecordPics(app, http);
		await(() -> server.records(USER).stream().anyMatch(r -> "kept".equals(r.getString("UUID")) && r.getString("PicUrl") != null));

		// a reply without its record section ends the sync and leaves the cursor as it was
		CommonApi.SyncNetRecord(app, replying("{}"), null);
		assertEquals(0, SharePreference.getRecordLogId(app));
	}
}
