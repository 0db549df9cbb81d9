/*
 * Drives the edit-profile screen reached from the personal tab after the QQ login of the base
 * class. Each test changes fields through the picker dialogs, the nickname box or the picture
 * sheets, leaves the screen and checks the server profile and the local row. The picker helpers
 * click a row, take the latest dialog and set a NumberPicker before pressing one of its buttons.
 * The gallery helper answers the pick and crop launches that Robolectric only records, in the
 * order the screen makes them.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvara.yoga.bean.UserInfoModel;
import com.dorvara.yoga.dbtable.UserInfoTable;
import com.dorvara.yoga.net.AppClient;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.valronor.R;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Edit profile: the pickers, the avatar through the action sheet and crop, and the save on back. */
public class UserInfoActivityTest extends QqLoginTestBase {

	/**
	 * queryUserInfo hands its rows to a callback, so drainDb runs the pending database work before
	 * the first row is read; with no row stored, get(0) fails.
	 */
	private UserInfoModel stored() throws Exception {
		List<UserInfoModel> rows = new ArrayList<>();
		UserInfoTable.queryUserInfo(SharePreference.getUserId(tabs), rows::addAll);
		drainDb();
		return rows.get(0);
	}

	private static Dialog openPicker(Activity info, int row) {
		info.findViewById(row).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Sets a picker of the open dialog and presses its button. */
	private static void pick(Dialog dialog, int picker, int value, int button) {
		((NumberPicker) dialog.findViewById(picker)).setValue(value);
		dialog.findViewById(button).performClick();
	}

	private static void typeNickname(Activity info, String name) {
		((EditText) info.findViewById(R.id.userinfo_edit_mynick)).setText(name);
	}

	/** Clicks a change-picture view, chooses the gallery on the sheet and answers it and the crop app, as the host would. */
	private static void newPictureFromGallery(Activity info, int change) {
		// The same sheet serves the avatar and the background; item 1 is the gallery, as the
		// ACTION_PICK check confirms.
		info.findViewById(change).performClick();
		ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.actionSheet_lLayout_content);
		items.getChildAt(1).performClick();
		ShadowActivity shadow = shadowOf(info);
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Any content Uri will do as the picked image; the screen answers it by asking for a crop.
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff3366cc);
		// The 300 by 300 crop comes back in the data extra, as a crop app returns it.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	@Test
	public void editedProfileReachesServerAndStoredProfile() throws Exception {
		logInWithQq();
		String userId = SharePreference.getUserId(tabs);
		Activity info = openFromPersonal(R.id.personal_txt_changeInfo);
		assertEquals("Lotus", ((TextView) info.findViewById(R.id.userinfo_edit_mynick)).getText().toString());
		typeNickname(info, "Lotus Pose");
		// Sex value 1 goes to the server as "1" and is stored locally as its text label.
		pick(openPicker(info, R.id.userinfo_txt_sex), R.id.sexdialog_picker, 1, R.id.sexdialog_btn_sure);
		// A picker left with cancel changes nothing.
		pick(openPicker(info, R.id.userinfo_txt_height), R.id.heightselect_picker, 200, R.id.heightselect_btn_cancel);
		// Cancel keeps the profile's height of 165 cm.
		assertEquals("165 cm", ((TextView) info.findViewById(R.id.userinfo_txt_height)).getText().toString());
		pick(openPicker(info, R.id.userinfo_txt_height), R.id.heightselect_picker, 172, R.id.heightselect_btn_sure);
		newPictureFromGallery(info, R.id.userinfo_txt_changeheader);
		newPictureFromGallery(info, R.id.userinfo_txt_changebg);
		// Both pictures wait as Base64 in preferences until the save uploads them.
		assertTrue(SharePreference.getHeaderFileToBase64(info).length() > 0);
		assertTrue(SharePreference.getBgFileToBase64(info).length() > 0);

		// Back saves the profile; the await waits for the upload and the finish that follows it.
		info.onBackPressed();
		await(info::isFinishing);
		JSONObject profile = server.profile(userId);
		assertEquals("Lotus Pose", profile.getString("NickName"));
		assertEquals("1", profile.getString("Sex"));
		assertEquals("172", profile.getString("Height"));
		assertTrue(profile.getString("PicUrl").endsWith(".png"));
		assertTrue(profile.getString("BgPicUrl").endsWith(".png"));
		UserInfoModel row = stored();
		assertEquals("Lotus Pose", row.getNickName());
		assertEquals("男", row.getSex());
		assertEquals("172", row.getHeight());
		assertEquals(profile.getString("PicUrl"), row.getPicUrl());
		assertEquals(profile.getString("BgPicUrl"), row.getBgPicUrl());
		// After a successful save the row is marked synced, the pending header picture is cleared
		// and the screen returns result code 51.
		assertEquals(1, row.getIsSync());
		assertNull(SharePreference.getHeaderFileToBase64(info));
		assertEquals(51, shadowOf(info).getResultCode());
	}

	@Test
	public void unreachableServerLeavesProfileUnsyncedUntilTabsStartAgain() throws Exception {
		logInWithQq();
		String userId = SharePreference.getUserId(tabs);
		Activity info = openFromPersonal(R.id.personal_txt_changeInfo);
		typeNickname(info, "Offline Lotus");
		// Port 9 on the loopback address refuses the connection, so the save fails while the
		// screen still closes.
		AppClient.WEB_ROOT_URL = "http://127.0.0.1:9/";
		info.onBackPressed();
		await(info::isFinishing);
		UserInfoModel row = stored();
		assertEquals("Offline Lotus", row.getNickName());
		// The local row keeps the new name with isSync 0, while the server keeps the old name.
		assertEquals(0, row.getIsSync());
		assertEquals("Lotus", server.profile(userId).getString("NickName"));

		// With the server URL restored, starting the tab host again sends the unsynced profile,
		// which the await then sees on the server.
		AppClient.WEB_ROOT_URL = server.url();
		start(new Intent(info, TabActivity.class));
		await(() -> "Offline Lotus".equals(server.profile(userId).getString("NickName")));
	}

	@Test
	public void pickersKeepTheirBoundsAndNicknameMayNotBeEmpty() throws Exception {
		logInWithQq();
		Activity info = openFromPersonal(R.id.personal_txt_changeInfo);
		// Each row is the profile row to click, the picker in its dialog, then the expected
		// minimum and maximum.
		int[][] bounds = {
				{ R.id.userinfo_txt_sex, R.id.sexdialog_picker, 0, 1 },
				{ R.id.userinfo_txt_birthday, R.id.birthdayselect_pickeryear, 1900, 2050 },
				{ R.id.userinfo_txt_birthday, R.id.birthdayselect_pickermouth, 1, 12 },
				{ R.id.userinfo_txt_height, R.id.heightselect_picker, 60, 230 },
				{ R.id.userinfo_txt_weight, R.id.weightselect_pickerint, 25, 150 },
				{ R.id.userinfo_txt_weight, R.id.weightselect_pickerfloat, 0, 9 } };
		for (int[] b : bounds) {
			NumberPicker picker = (NumberPicker) openPicker(info, b[0]).findViewById(b[1]);
			assertEquals(b[2], picker.getMinValue());
			assertEquals(b[3], picker.getMaxValue());
			// Dismissed so the next row opens a fresh dialog.
			ShadowDialog.getLatestDialog().dismiss();
		}
		// A picked date shows as yyyy-MM-dd, a weight with its tenth.
		Dialog birthday = openPicker(info, R.id.userinfo_txt_birthday);
		((NumberPicker) birthday.findViewById(R.id.birthdayselect_pickeryear)).setValue(2000);
		((NumberPicker) birthday.findViewById(R.id.birthdayselect_pickermouth)).setValue(2);
		pick(birthday, R.id.birthdayselect_pickerday, 3, R.id.birthdayselect_btn_sure);
		// Year 2000, month 2 and day 3 are shown with zero padding.
		assertEquals("2000-02-03", ((TextView) info.findViewById(R.id.userinfo_txt_birthday)).getText().toString());
		// The days go as far as the shown month has: 29 in February 2000.
		Dialog february = openPicker(info, R.id.userinfo_txt_birthday);
		// The day bound follows the stored month and year rather than a fixed 31.
		assertEquals(29, ((NumberPicker) february.findViewById(R.id.birthdayselect_pickerday)).getMaxValue());
		february.dismiss();
		pick(openPicker(info, R.id.userinfo_txt_weight), R.id.weightselect_pickerint, 61, R.id.weightselect_btn_sure);
		// Only the whole part was set; the tenth picker's value 0 gives 61.0 kg.
		assertEquals("61.0 kg", ((TextView) info.findViewById(R.id.userinfo_txt_weight)).getText().toString());

		// An emptied nickname keeps both back ways from leaving.
		info.findViewById(R.id.userinfo_img_cleanmynick).performClick();
		// Both the top back button and the system back show a toast and stay, so the count rises
		// by 2.
		int toasts = ShadowToast.shownToastCount();
		info.findViewById(R.id.top_txt_leftBack).performClick();
		info.onBackPressed();
		drainDb();
		assertFalse(info.isFinishing());
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals("昵称不可为空,10个汉字以内", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unchangedProfileClosesWithoutRequest() throws Exception {
		logInWithQq();
		String userId = SharePreference.getUserId(tabs);
		// The first save stores the shown birthday default, which the new profile lacked.
		Activity first = openFromPersonal(R.id.personal_txt_changeInfo);
		first.findViewById(R.id.top_txt_leftBack).performClick();
		await(first::isFinishing);
		// The update time after the first save is the baseline for the second.
		String updated = server.profile(userId).getString("UpdateTime");
		assertEquals("1985-01-01", server.profile(userId).getString("Birth"));

		Activity again = openFromPersonal(R.id.personal_txt_changeInfo);
		again.findViewById(R.id.top_txt_leftBack).performClick();
		// With nothing changed the screen finishes at once, and after pending work is drained the
		// server's update time is still the same.
		assertTrue(again.isFinishing());
		drainDb();
		assertEquals(updated, server.profile(userId).getString("UpdateTime"));
	}
}
