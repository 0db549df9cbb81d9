/*
 * Robolectric tests of the daily-article pager and the article reader it opens.
 * startAndSyncArticles launches the app and waits until its start sync has stored three rows in
 * the daily-articles table. openPager starts the pager and calls drainDb before the test reads any
 * view. lastUrl reads the reader's WebView through its shadow, so each test can check which page
 * the reader loaded. The tests cover the cards, opening and sharing an article, an empty pager,
 * opening an article by id from a push, and the arrows at both ends.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.TestDb;
import com.dorvara.yoga.dbhelper.CultureDbHelper;
import com.dorvara.yoga.dbtable.DailyArticlesTable;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.weight.viewflow.ViewFlow;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Daily articles and the article reader, with the articles synced at the start. */
public class YogaDripTest extends AppTestBase {

	/** Starts the app and waits until its start sync has stored the server's three articles. */
	private void startAndSyncArticles() throws Exception {
		launch();
		// Polls the table count, because the sync runs after launch returns; asserting on the
		// pager before all three rows exist would show fewer cards.
		await(() -> TestDb.count(CultureDbHelper.DB_NAME, DailyArticlesTable.TABLE_NAME) == 3);
	}

	private static YogaDripActivity openPager() throws Exception {
		YogaDripActivity pager = start(new Intent(RuntimeEnvironment.getApplication(), YogaDripActivity.class));
		drainDb();
		return pager;
	}

	/**
	 * Returns null when the WebView has loaded nothing, which the push test relies on for an
	 * unknown id.
	 */
	private static String lastUrl(android.app.Activity reader) {
		return shadowOf((WebView) reader.findViewById(R.id.yoga_drip_detail_webView)).getLastLoadedUrl();
	}

	@Test
	public void syncedArticlesPageAsCardsAndOpenInReader() throws Exception {
		startAndSyncArticles();
		// The new-articles flag is set by the sync and cleared by opening the pager, so its value
		// is checked on both sides of openPager.
		assertTrue(SharePreference.getIsYogaDripMsg(RuntimeEnvironment.getApplication()));
		YogaDripActivity pager = openPager();
		assertFalse(SharePreference.getIsYogaDripMsg(pager));
		ViewFlow flow = pager.findViewById(R.id.yoga_drip_viewFlow);
		assertEquals(3, flow.getAdapter().getCount());
		// Newest first: the card on screen is the article of 3 July, with its two tag chips.
		View card = flow.getSelectedView();
		// Index 0 is the newest article, so the first selected card is the one dated 3 July, shown
		// as day and month on two lines.
		assertEquals("Resting well after practice", ((TextView) card.findViewById(R.id.yoga_drip_txt_title)).getText().toString());
		assertEquals("3\nJul", ((TextView) card.findViewById(R.id.yoga_drip_txt_date)).getText().toString());
		assertEquals(2, ((android.view.ViewGroup) card.findViewById(R.id.yoga_drip_flowlayout)).getChildCount());

		// One step right selects the second of the three cards, and a tap on it starts the reader
		// for that article.
		pager.findViewById(R.id.yoga_drip_right).performClick();
		flow.getSelectedView().performClick();
		YogaDripDetailActivity reader = follow(pager);
		drainDb();
		// Expected URL example: if server.url() ends in api/, that part becomes files/ and
		// article/2.html is appended, so the second card is article 2.
		assertEquals(server.url().replace("api/", "files/") + "article/2.html", lastUrl(reader));

		// An account is registered for WEIXIN first, so the tap on the wechat button goes through
		// and the share board is then closed.
		UMSocialService.setOauthAccount(SHARE_MEDIA.WEIXIN, "wx-1", "Lotus", "");
		reader.findViewById(R.id.top_txt_right).performClick();
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(board.isShowing());
		board.getContentView().findViewById(R.id.wechat).performClick();
		assertFalse(board.isShowing());
	}

	@Test
	public void pagerIsEmptyBeforeAnySync() throws Exception {
		YogaDripActivity pager = openPager();
		// With nothing synced the ViewFlow holds no child views, and the arrow click must leave it
		// that way.
		assertEquals(0, ((ViewFlow) pager.findViewById(R.id.yoga_drip_viewFlow)).getChildCount());
		// A tap on the arrow with nothing to page moves nothing.
		pager.findViewById(R.id.yoga_drip_right).performClick();
		assertEquals(0, ((ViewFlow) pager.findViewById(R.id.yoga_drip_viewFlow)).getChildCount());
	}

	@Test
	public void pushOpensStoredArticleById() throws Exception {
		startAndSyncArticles();
		// The push opens the reader directly by class name, with only the article id as a string
		// extra.
		Intent push = new Intent().setClassName(RuntimeEnvironment.getApplication(), YogaDripDetailActivity.class.getName())
				.putExtra("articleId", "1");
		YogaDripDetailActivity reader = start(push);
		drainDb();
		assertTrue(lastUrl(reader).endsWith("files/article/1.html"));

		// An id the phone doesn't hold leaves the reader on the (absent) extras.
		reader = start(new Intent(push).putExtra("articleId", "99"));
		drainDb();
		// Id 99 is not stored, so the reader never loads a URL.
		assertNull(lastUrl(reader));
	}

	@Test
	public void arrowsHideAtTheEnds() throws Exception {
		startAndSyncArticles();
		YogaDripActivity pager = openPager();
		// With three cards the left arrow is hidden on page 0 and the right arrow on page 2; both
		// show on page 1.
		View left = pager.findViewById(R.id.yoga_drip_left), right = pager.findViewById(R.id.yoga_drip_right);
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		right.performClick();
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		right.performClick();
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.GONE, right.getVisibility());
		// A swipe back (the pager selecting a page) moves the arrows' step point too.
		((ViewFlow) pager.findViewById(R.id.yoga_drip_viewFlow)).setSelection(0);
		// setSelection(0) also updates the arrows, so the next right click goes to page 1 rather
		// than past page 2.
		assertEquals(View.GONE, left.getVisibility());
		right.performClick();
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
	}
}
