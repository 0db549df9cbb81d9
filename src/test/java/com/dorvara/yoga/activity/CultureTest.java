/*
 * Drives the culture screens against the stub server. Launching the app syncs culture data into
 * the database: two episodes in one series. The test then clicks through the series list, the
 * episode grid and one episode's video list, using follow() to start each screen that a click
 * asked for. A second test points the client at a closed port so every list comes out empty. A
 * third feeds a reply straight to the sync through replying().
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.TestDb;
import com.dorvara.yoga.dbhelper.CultureDbHelper;
import com.dorvara.yoga.dbtable.CultureTable;
import com.dorvara.yoga.net.AppClient;
import com.dorvara.yoga.net.CommonApi;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Culture series, their episodes and an episode's screen. */
public class CultureTest extends AppTestBase {

	/**
	 * Fails with a ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row the list's adapter shows at a position. */
	private static View row(AdapterView<?> list, int position) {
		// Passes no convertView, so the row is freshly bound but never attached to the list;
		// performClick on it reaches only listeners that the adapter set on the row itself.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void seriesOpenEpisodesAndAnEpisodeListsItsVideos() throws Exception {
		launch();
		// The culture sync runs from app start, so the test waits until both tables hold exactly
		// what the stub server serves.
		await(() -> TestDb.count(CultureDbHelper.DB_NAME, CultureTable.TABLE_NAME) == 2
				&& TestDb.count(CultureDbHelper.DB_NAME, "cultureSeries") == 1);
		assertTrue(SharePreference.getIsYogaCulture(RuntimeEnvironment.getApplication()));

		CultureSeriesActivity series = start(new Intent(RuntimeEnvironment.getApplication(), CultureSeriesActivity.class));
		// The sync set this flag, and opening the series screen clears it.
		assertFalse(SharePreference.getIsYogaCulture(series));
		AdapterView<?> seriesList = series.findViewById(R.id.cultureSeries_listView);
		// The adapter is set only after the database read, so await keeps draining the database
		// worker until it appears.
		await(() -> seriesList.getAdapter() != null);
		assertEquals(1, seriesList.getAdapter().getCount());
		View seriesRow = row(seriesList, 0);
		assertEquals("Roots of Yoga", text(seriesRow, R.id.cultureseries_txt_title));
		assertEquals("2集", text(seriesRow, R.id.cultureseries_txt_count));
		assertEquals(View.VISIBLE, seriesRow.findViewById(R.id.cultureseries_img_new).getVisibility());

		seriesRow.performClick();
		CultureActivity episodes = follow(series);
		assertEquals("Roots of Yoga", ((TextView) episodes.findViewById(R.id.top_txt_center)).getText().toString());
		AdapterView<?> grid = episodes.findViewById(R.id.culture_gridView);
		await(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is the second episode, which is why its count label reads the second number.
		View cell = row(grid, 1);
		assertEquals("Yoga today", text(cell, R.id.culture_txt_title));
		assertEquals("第2集", text(cell, R.id.culture_txt_count));

		cell.performClick();
		CultureInfoActivity episode = follow(episodes);
		assertEquals("Yoga today", text(episode.getWindow().getDecorView(), R.id.cultureinfo_txt_back));
		AdapterView<?> videos = episode.findViewById(R.id.cultureinfo_listView);
		assertEquals(1, videos.getAdapter().getCount());
		assertEquals("视频1", text(row(videos, 0), R.id.cultureinfo_listitem_txt));
		// Goes through the list's item-click listener, unlike the row's performClick above; it
		// shows the web view and hides the picture.
		videos.performItemClick(row(videos, 0), 0, 0);
		WebView player = episode.findViewById(R.id.cultureinfo_webView);
		assertEquals(View.VISIBLE, player.getVisibility());
		assertEquals(View.GONE, episode.findViewById(R.id.culture_img_pic).getVisibility());
		// Only the ending is checked because the root of the URL is the stub server's address,
		// which differs from run to run.
		assertTrue(shadowOf(player).getLastLoadedUrl().endsWith("files/culture/2.mp4"));
	}

	@Test
	public void emptyListsOfflineWithoutSeriesIdAndWithoutVideos() throws Exception {
		// Offline and never synced: the series list is empty.
		AppClient.WEB_ROOT_URL = "http://127.0.0.1:1/api/";
		// Port 1 on loopback refuses the connection, so nothing is stored, but the adapter is
		// still set with zero rows and the await returns.
		CultureSeriesActivity series = start(new Intent(RuntimeEnvironment.getApplication(), CultureSeriesActivity.class));
		AdapterView<?> seriesList = series.findViewById(R.id.cultureSeries_listView);
		await(() -> seriesList.getAdapter() != null);
		assertEquals(0, seriesList.getAdapter().getCount());

		// Started without any series extra, so no episodes match.
		CultureActivity episodes = start(new Intent(RuntimeEnvironment.getApplication(), CultureActivity.class));
		AdapterView<?> grid = episodes.findViewById(R.id.culture_gridView);
		await(() -> grid.getAdapter() != null);
		assertEquals(0, grid.getAdapter().getCount());

		// No videos are stored for this id, so the list is empty and the player stays hidden.
		CultureInfoActivity episode = start(new Intent(RuntimeEnvironment.getApplication(), CultureInfoActivity.class)
				.putExtra("cultureId", 5).putExtra("title", "No videos"));
		assertEquals(0, ((AdapterView<?>) episode.findViewById(R.id.cultureinfo_listView)).getAdapter().getCount());
		assertEquals(View.GONE, episode.findViewById(R.id.cultureinfo_webView).getVisibility());
	}

	@Test
	public void aReplyWithoutItsSeriesSectionIsAskedForAgain() {
		Context app = RuntimeEnvironment.getApplication();
		// The reply has a Culture section but no series section, so its MaxLogId of 7 is not kept
		// and the cursor stays 0, making the next sync fetch again.
		CommonApi.SyncCultureDatas(app, replying("{\"Culture\":{\"MaxLogId\":7,\"NeedDeletedIds\":[],"
				+ "\"Data\":[{\"Id\":9,\"CultureSeriesId\":1,\"Title\":\"New\"}]}}"));
		assertEquals(0, SharePreference.getSyncCultureminLogId(app));
	}
}
