/*
 * Drives the record detail screen, the share-picture composer and the share screen under
 * Robolectric, with a user id stored before each test. Records are written straight into the
 * records table by practice, then opened by an intent that carries the entry source, the UUID and
 * a practice id. Robolectric only records screens started for a result, so the tests take each
 * pending intent with nextForResult, start the target themselves when needed and hand its result
 * back through receiveResult. Each test then checks the detail's views, the files written under
 * the photo path and what the server or local database holds once background work settles.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.TestDb;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.dbhelper.RecordDbHelper;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.net.UploadRecordOperation;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.ConfigUtils;
import com.dorvara.yoga.utils.PictureUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.valronor.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** Record detail, the share-picture composer and sharing a record. */
public class RecordInfoActivityTest extends AppTestBase {
	/**
	 * Set before each test and used as the context for every intent built here.
	 */
	private Application app;

	/**
	 * Runs before each test so every screen finds a stored user id.
	 */
	@Before
	public void loggedIn() {
		app = RuntimeEnvironment.getApplication();
		SharePreference.setUserId(app, USER);
	}

	/** A finished practice as the player stores it (Type 1, not yet on the server). */
	private static RecordEntity practice(String uuid) {
		RecordEntity r = new RecordEntity();
		r.setUUID(uuid);
		r.setUserId(USER);
		r.setPracticeId(1);
		r.setBeginTime("2024-03-05 07:00:00");
		r.setEndTime("2024-03-05 07:20:00");
		r.setYear(2024);
		r.setMonth(3);
		r.setDay(5);
		// Duration is in seconds and the minute count must match it: 1200 s is 20 min, which the
		// composer later shows as "20" plus the minutes string.
		r.setDuration(1200);
		r.setDurationMin(20);
		r.setCalorie(80);
		r.setType(1);
		r.setMark("");
		// Written to the table before returning, because the detail screen finds the record by the
		// UUID in its intent.
		RecordsTable.insert(r, null);
		return r;
	}

	/**
	 * The fromActivity extra names the screen the record came from; the upload test uses the
	 * record-list value and the composer test uses the player-finish value.
	 */
	private RecordInfoActivity open(String from, String uuid) {
		return start(new Intent(app, RecordInfoActivity.class).putExtra("fromActivity", from)
				.putExtra("UUID", uuid).putExtra("practiseId", 1));
	}

	/** Starts the screen the activity asked a result of, as the system does. */
	private static ShadowActivity.IntentForResult nextForResult(Activity from) {
		// Takes the next recorded for-result launch off the queue; the null check makes a missing
		// launch fail here rather than as a null pointer further on.
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull(next);
		return next;
	}

	@Test
	public void remarkAndPhotoReachTheServer() throws Exception {
		// The upload runs in the background, hence the await; afterwards the server holds a row
		// for r1, which the final await reads back after the edits.
		UploadRecordOperation.uploadRecord(app, new BaseNetRequest(), Collections.singletonList(practice("r1")), 0, null);
		await(() -> server.records(USER).size() == 1);
		RecordInfoActivity info = open(ConfigUtils.RECORD_ENTER_RECORD_INFO, "r1");
		// The stored year, month and day fields are joined without zero padding, so month 3 shows
		// as 3, not 03.
		assertEquals("2024-3-5", ((TextView) info.findViewById(R.id.recordinfo_txt_date)).getText().toString());

		// a remark over 100 characters is cut, with a prompt
		EditText remark = info.findViewById(R.id.recordinfo_remarks);
		// A new char array of 105 holds only '\0'; replacing that with 'x' gives 105 letters, five
		// over the limit, so the field must trim to 100 and show the prompt toast.
		remark.setText(new String(new char[105]).replace('\0', 'x'));
		assertEquals(100, remark.getText().length());
		assertEquals(info.getString(R.string.remark_prompt), ShadowToast.getTextOfLatestToast());
		remark.setText("calm morning");

		// a picture from the gallery through the action sheet, then the crop app, then the composer
		info.findViewById(R.id.recordinfo_btn_camera).performClick();
		// The action sheet is the latest dialog; child 1 of its content layout is the gallery
		// item, as the ACTION_PICK check that follows confirms.
		LinearLayout sheet = ShadowDialog.getLatestDialog().findViewById(R.id.actionSheet_lLayout_content);
		sheet.getChildAt(1).performClick();
		ShadowActivity.IntentForResult gallery = nextForResult(info);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// A real file is saved so the picked file Uri points at an image the screen can read
		// before it asks for a crop.
		File picked = PictureUtil.saveFile(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888), "picked");
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = nextForResult(info);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop answer carries the bitmap in the data extra, as a crop app returns it; the
		// screen then starts the composer for a result.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		ShadowActivity.IntentForResult compose = nextForResult(info);
		RecordSharePicActivity composer = start(compose.intent);
		composer.findViewById(R.id.ok).performClick();
		// The composer's own result intent is passed back, as the system would do when it
		// finishes.
		shadowOf(info).receiveResult(compose.intent, Activity.RESULT_OK, shadowOf(composer).getResultIntent());
		// Accepting the composed picture leaves a file under the photo path named after the record
		// UUID, and the top left button is relabelled with the finish string.
		assertTrue(new File(PictureUtil.PHOTO_FILE_PATH + "r1").isFile());
		assertEquals(info.getString(R.string.finish), ((TextView) info.findViewById(R.id.top_txt_leftBack)).getText());

		// Pressing the relabelled button finishes the screen; the await then polls the server
		// record until it has both the remark and a picture URL.
		info.findViewById(R.id.top_txt_leftBack).performClick();
		assertTrue(info.isFinishing());
		await(() -> {
			JSONObject rec = server.records(USER).get(0);
			return "calm morning".equals(rec.getString("Mark")) && rec.getString("PicUrl") != null;
		});
	}

	@Test
	public void composerOverlaysATemplateAndReturnsItsFile() throws Exception {
		// Not uploaded: this test stays local and ends at the share screen.
		practice("r2");
		RecordInfoActivity info = open(ConfigUtils.PLAYER_FINISH_ENTER_RECORD_INFO, "r2");
		((EditText) info.findViewById(R.id.recordinfo_remarks)).setText("after work");

		// no photo yet: share opens the composer; leaving it with back returns nothing
		info.findViewById(R.id.top_txt_right).performClick();
		// With no photo taken yet, the right top button starts the composer for
		// REQUEST_CODE_SHARE_PIC.
		ShadowActivity.IntentForResult compose = nextForResult(info);
		assertEquals(RecordInfoActivity.REQUEST_CODE_SHARE_PIC, compose.requestCode);
		RecordSharePicActivity cancelled = start(compose.intent);
		cancelled.findViewById(R.id.back).performClick();
		// The cancelled result is never delivered to the detail, so the next click starts a fresh
		// composer.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

		info.findViewById(R.id.top_txt_right).performClick();
		compose = nextForResult(info);
		RecordSharePicActivity composer = start(compose.intent);
		AdapterView<?> templates = composer.findViewById(R.id.horizontalListView);
		// The horizontal list holds 14 templates; position 5 is the one whose overlay has the
		// type_1 minute view.
		assertEquals(14, templates.getAdapter().getCount());
		templates.performItemClick(templates.getChildAt(5), 5, 5); // share_model_type_1
		LinearLayout overlay = composer.findViewById(R.id.containerLayout);
		// The overlay shows the record's 20 minutes with the minutes suffix and the remark typed
		// on the detail screen.
		assertEquals("20" + composer.getString(R.string.minutes),
				((TextView) overlay.findViewById(R.id.type_1_min)).getText().toString());
		assertEquals("after work", ((TextView) overlay.findViewById(R.id.mark)).getText().toString());
		composer.findViewById(R.id.ok).performClick();
		// OK writes the composed picture to a file and returns its path in the path extra; a
		// non-empty file shows it was rendered.
		String path = shadowOf(composer).getResultIntent().getStringExtra("path");
		assertTrue(new File(path).length() > 0);

		// the composed picture goes on to the share screen
		shadowOf(info).receiveResult(compose.intent, Activity.RESULT_OK, shadowOf(composer).getResultIntent());
		// A RESULT_OK answer from the composer makes the detail start the share screen at once,
		// with the composed path as localPath.
		Intent share = shadowOf(info).getNextStartedActivity();
		assertEquals(RecordShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(path, share.getStringExtra("localPath"));
	}

	@Test
	public void sharingARecordLogsTheShare() throws Exception {
		// A WeChat account is set on the social service so the WeChat share can complete and be
		// logged.
		UMSocialService.setOauthAccount(SHARE_MEDIA.WEIXIN, "wx-1", "Lotus", "");
		// a picture file that is gone: the bundled picture is shared instead
		ActivityController<RecordShareActivity> shown = Robolectric.buildActivity(RecordShareActivity.class,
				new Intent(app, RecordShareActivity.class).putExtra("localPath", PictureUtil.PHOTO_FILE_PATH + "missing")).setup();
		// The intent's localPath names a file that does not exist, which is what sends the screen
		// to its bundled picture.
		RecordShareActivity screen = shown.get();
		screen.findViewById(R.id.recordShare_wechat).performClick();
		// Each share is logged as one row of the shares table in the records database; awaiting a
		// count of 1 waits for that background write.
		await(() -> TestDb.count(RecordDbHelper.DB_NAME, "shares") == 1);
		// The fallback picture is written to a file named recordshare under the photo path before
		// it is shared.
		assertTrue(new File(PictureUtil.PHOTO_FILE_PATH + "recordshare").isFile());
		// back from the share app, the screen closes
		shown.pause().resume();
		// Pause then resume plays the return from the share app; the screen finishes and starts
		// nothing else.
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
