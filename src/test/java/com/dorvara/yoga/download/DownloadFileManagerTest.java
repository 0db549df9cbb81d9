package com.dorvara.yoga.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.dorvara.yoga.activity.DetailedInfoActivity;
import com.dorvara.yoga.bean.BaseResourcesEntity;
import com.dorvara.yoga.bean.RefPracticeResource;
import com.dorvara.yoga.dbtable.DownloadTable;
import com.dorvara.yoga.dbtable.ResourcesTable;
import com.dorvara.yoga.dbtable.PracticeDownloadTable;
import com.dorvara.yoga.receiver.ConnectionChangeReceiver;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The downloader: resuming, the network and space rules, and resources shared by courses. */
public class DownloadFileManagerTest extends CourseTestBase {

	@Test
	public void stoppedDownloadResumesWithRangeAndTheFileIsWhole() throws Exception {
		startApp();
		// a download of video 101 stopped part way left its first 3000 bytes in the temp file
		String url = server.url().replace("/api/", "/files/") + "course/101.mp4";
		byte[] whole;
		try (InputStream in = new URL(url).openStream()) {
			whole = in.readAllBytes();
		}
		File video = file(101, 7);
		video.getParentFile().mkdirs();
		// The temp file holds only the first 3000 bytes, so the downloader has to resume from byte
		// 3000 rather than start over.
		Files.write(new File(video.getPath() + DownloadUtils.TEMP_SUFFIX_NAME).toPath(), Arrays.copyOf(whole, 3000));

		download(1);
		// The finished file matches the server's bytes exactly, and the temp file is gone.
		assertArrayEquals(whole, Files.readAllBytes(video.toPath()));
		assertFalse(new File(video.getPath() + DownloadUtils.TEMP_SUFFIX_NAME).exists());
		// the progress counts the resumed file's bytes once: all that is complete is the total
		PracticeDownloadInfo progress = DownloadFileManager.getPracticeDownloadInfo(1);
		assertEquals(progress.getTotalSize(), progress.getCompleteSize());
	}

	@Test
	public void mobileNetworkAndFreeSpaceRules() throws Exception {
		device(false, PLENTY); // mobile data only, downloads over it switched off
		startApp();
		DetailedInfoActivity detail = fetchedDetail(1, "");
		button(detail).performClick();
		// A fixed pause gives the downloader time to act; neither the file nor its temp file may
		// appear over mobile data.
		Thread.sleep(1500);
		assertFalse(file(101, 7).exists() || new File(file(101, 7) + DownloadUtils.TEMP_SUFFIX_NAME).exists());

		DownloadFileManager.setIsMobile(true); // the settings' mobile-network switch
		await(() -> button(detail).getStatus() == 2);

		// losing the allowed network stops the downloads and says so
		DownloadFileManager.setIsMobile(false);
		// Delivers the no-connection toast.
		idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
		DetailedInfoActivity other = fetchedDetail(3, "");
		button(other).performClick();
		await(() -> DownloadFileManager.getPracticeDownloadInfo(3) != null); // its files are queued

		// too little space while files wait: the warning; with space and Wi-Fi back, the course completes
		device(false, LITTLE);
		await(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.no_space)));
		device(true, PLENTY);
		// the system's connectivity broadcast, as it reaches the app's manifest receiver
		new ConnectionChangeReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> button(other).getStatus() == 2);
		assertTrue(file(301, 7).exists());
	}

	@Test
	public void mobileSwitchedOnBeforeTheStartDownloadsAtOnce() throws Exception {
		device(false, PLENTY); // mobile data only, downloads over it switched on earlier
		// The switch is stored before the start, so the downloader reads it at startup with no
		// call to setIsMobile.
		SharePreference.setdownSwitch(RuntimeEnvironment.getApplication(), true);
		SharePreference.setUserId(RuntimeEnvironment.getApplication(), USER);
		// Only the one downloader runs here, so the wait is just for the first file to begin.
		throughSplash(); // with the one downloader that the tabs start
		button(fetchedDetail(1, "")).performClick();
		await(() -> file(101, 7).exists() || new File(file(101, 7) + DownloadUtils.TEMP_SUFFIX_NAME).exists());
	}

	@Test
	public void deletingKeepsResourcesAnotherCourseUses() throws Exception {
		startApp();
		DetailedInfoActivity detail = download(1);
		// course 3 also uses video 101, as its download would record
		List<BaseResourcesEntity> shared = ResourcesTable.queryList(RuntimeEnvironment.getApplication(),
				Collections.singletonList(PracticeDownloadTable.findSourcesByCourseId(1).getOnlyIds().get(0)));
		// Download ids have the form "<resourceId>_<type>", so video 101 is "101_7".
		assertEquals("101_7", DownloadUtils.getDownloadIds(shared).get(0));
		DownloadFileManager.saveRefPracticeResource(3, shared);

		// Delete through the menu: the popup's delete button, then the dialog's confirm button.
		detail.findViewById(R.id.top_framelay_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popwindow_btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogview_btn_pos).performClick();
		// Video 102 belongs only to course 1 and is removed; 101 stays because course 3 still
		// refers to it.
		await(() -> !file(102, 7).exists());
		assertTrue(file(101, 7).exists());
		List<RefPracticeResource> refs = DownloadTable.getListByIds(RuntimeEnvironment.getApplication(), Arrays.asList("101_7", "102_7"));
		assertEquals(1, refs.size());
		assertEquals(Collections.singletonList(3), refs.get(0).getPracticeIds());
		// Once the course is deleted, the menu is hidden.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.top_framelay_right).getVisibility());
	}
}
