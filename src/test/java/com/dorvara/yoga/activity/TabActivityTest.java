/*
 * Tests the tab host after a login set up by TabTestBase: the first fragment shown, the profile
 * pulled from the server, the culture badge, switching tabs and the exit dialog. Fragments are
 * looked up by type in the support fragment manager through shown, and each test checks whether
 * they are visible or hidden.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.dbtable.UserInfoTable;
import com.dorvara.yoga.fragment.PractiseFragment;
import com.dorvara.yoga.fragment.StudysFragment;
import com.dorvara.yoga.fragment.TabTestBase;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The tab host: first tab, profile sync, study badge, tab switching and the exit prompt. */
public class TabActivityTest extends TabTestBase {

	/**
	 * Returns the first added fragment of the given type, or null when none is added.
	 */
	private static Fragment shown(TabActivity tab, Class<?> type) {
		for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void opensOnPractiseSyncsProfileAndAsksBeforeExit() throws Exception {
		logIn("Lily");
		// Setting the culture flag before the tabs open is what makes the culture badge visible.
		SharePreference.setIsYogaCulture(YoGaApplication.getApp(), true);
		TabActivity tab = openTabs();
		// no local profile yet: the whole profile is pulled from the server
		await(() -> "Lily".equals(UserInfoTable.getUserInfoByUserId(user).getNickName()));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.culture_txt_tubiao).getVisibility());
		assertTrue(shown(tab, PractiseFragment.class).isVisible());

		// Switching to study hides the practise fragment rather than removing it.
		click(tab, R.id.tab_rb_study);
		assertTrue(shown(tab, PractiseFragment.class).isHidden());
		assertTrue(shown(tab, StudysFragment.class).isVisible());

		// back only asks; "cancel" keeps the app, "sure" closes it
		tab.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.dialogview_btn_neg).performClick();
		assertFalse(tab.isFinishing());
		tab.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogview_btn_pos).performClick();
		assertTrue(tab.isFinishing());
	}

	@Test
	public void turningTheScreenKeepsOneFragmentATab() throws Exception {
		logIn("Lily");
		ActivityController<TabActivity> shownTabs = Robolectric.buildActivity(TabActivity.class,
				new Intent(YoGaApplication.getApp(), TabActivity.class)).setup();
		click(shownTabs.get(), R.id.tab_rb_study);
		// Recreating after choosing study must not add the fragments twice: two remain, and the
		// new host shows practise with study hidden.
		shownTabs.recreate();
		TabActivity tab = shownTabs.get();
		// Lets the new instance's pending fragment work finish before the fragments are counted.
		idle();
		assertEquals(2, tab.getSupportFragmentManager().getFragments().size());
		assertTrue(shown(tab, PractiseFragment.class).isVisible());
		assertTrue(shown(tab, StudysFragment.class).isHidden());
	}
}
