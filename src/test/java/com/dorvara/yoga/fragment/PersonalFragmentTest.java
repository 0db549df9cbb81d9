/*
 * Tests the personal tab's profile header, its settings and edit buttons, and the switch between
 * records and honours. storeProfile writes a user-info row with the server's UpdateTime for the
 * user, then drains the database work so the tab can read it. Editing is simulated by storing a
 * new nickname and handing the tab the refresh result code. The header must then show the new
 * name.
 */
package com.dorvara.yoga.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvara.yoga.activity.SystemSetActivity;
import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.activity.UserInfoActivity;
import com.dorvara.yoga.dbtable.UserInfoTable;
import com.valronor.R;

import org.junit.Test;

/** The personal tab: the stored profile, its two buttons and the record/honour switch. */
public class PersonalFragmentTest extends TabTestBase {

	private void storeProfile(String nickName) throws Exception {
		// Both time fields of the stored row take the server profile's UpdateTime value.
		String updated = server.profile(user).getString("UpdateTime");
		UserInfoTable.insertUserInfo(user, "", "", nickName, "lily@example.com", "女", "165", "52", "1990-05-01",
				updated, 1, updated, null);
		drainDb();
	}

	private static String name(TabActivity tab) {
		return ((TextView) tab.findViewById(R.id.personal_txt_username)).getText().toString();
	}

	@Test
	public void showsTheStoredProfileAndRefreshesAfterEditing() throws Exception {
		logIn("Lily");
		storeProfile("Lily");
		TabActivity tab = openTabs();
		click(tab, R.id.tab_rb_personal);
		// The name is loaded after the tab is shown, so the test waits for it rather than reading
		// it at once.
		await(() -> "Lily".equals(name(tab)));
		// no avatar stored: the default one
		ImageView avatar = (ImageView) tab.findViewById(R.id.personal_img_header);
		// No avatar is stored, so the header falls back to the woman drawable resource.
		assertEquals(R.drawable.woman, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		click(tab, R.id.personal_txt_changeSystem);
		assertEquals(SystemSetActivity.class.getName(),
				shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		click(tab, R.id.personal_txt_changeInfo);
		Intent edit = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals(UserInfoActivity.class.getName(), edit.getComponent().getClassName());
		storeProfile("Lotus");
		// RESULT_REFRESH_USER_INFO is the code that makes the tab reload the profile just stored
		// as Lotus.
		shadowOf(tab).receiveResult(edit, PersonalFragment.RESULT_REFRESH_USER_INFO, null);
		await(() -> "Lotus".equals(name(tab)));

		PersonalFragment personal = tab.personal_fragment;
		// The record fragment is shown by default; choosing honours shows the honour fragment,
		// hides the record fragment and shows the honour underline.
		assertTrue(personal.recordFragment.isVisible());
		click(tab, R.id.personal_rb_honor2);
		assertTrue(personal.honorFragment.isVisible());
		assertTrue(personal.recordFragment.isHidden());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.personal_img_honor_line).getVisibility());
	}
}
