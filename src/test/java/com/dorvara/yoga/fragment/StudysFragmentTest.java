package com.dorvara.yoga.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dorvara.yoga.activity.ActionGroupActivity;
import com.dorvara.yoga.activity.CultureSeriesActivity;
import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.activity.YogaDripActivity;
import com.valronor.R;

import org.junit.Test;

/** The study tab: its tiles, and the new-article dot after a re-sync. */
public class StudysFragmentTest extends TabTestBase {

	private static String opened(TabActivity tab, int tile) {
		click(tab, tile);
		// Reading a started screen takes it off the queue, so each call returns the screen its own
		// tile opened.
		return shadowOf(tab).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tilesOpenTheirScreensAndNewArticlesShowADot() throws Exception {
		logIn("Lily");
		TabActivity tab = openTabs();
		click(tab, R.id.tab_rb_study);
		// nothing new yet: no dots, no badge
		assertEquals(View.GONE, tab.findViewById(R.id.studys_image_diandi).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.studys_image_wenhuake).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.culture_txt_tubiao).getVisibility());

		// showing the tab again syncs the articles; the new ones light the dot
		click(tab, R.id.tab_rb_practise);
		click(tab, R.id.tab_rb_study);
		// The sync is asynchronous, so the test waits for the dot instead of checking at once.
		await(() -> tab.findViewById(R.id.studys_image_diandi).getVisibility() == View.VISIBLE);

		assertEquals(YogaDripActivity.class.getName(), opened(tab, R.id.studys_layout_diandi));
		assertEquals(CultureSeriesActivity.class.getName(), opened(tab, R.id.studys_layout_wenhuake));
		assertEquals(ActionGroupActivity.class.getName(), opened(tab, R.id.studys_layout_dongzuoku));
	}
}
