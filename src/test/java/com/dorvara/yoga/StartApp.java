package com.dorvara.yoga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvara.yoga.shareprefence.SharePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The start command (README): starts the app from its manifest's launcher under Robolectric, its host
 * here, with the server replacement running, and prints each screen it passes through. Not a test:
 * surefire runs it only when named, `mvn -B test -Dtest=StartApp`. `-Dstart.userId=N` starts it
 * as a user who has logged in.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// The host's part: tell Robolectric's media player how long each media file the app opens is.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// Empty by default: the app starts with no stored user.
		String userId = System.getProperty("start.userId", "");
		if (!userId.isEmpty()) {
			// Stored before launch, so the splash sees a logged-in user.
			SharePreference.setUserId(RuntimeEnvironment.getApplication(), userId);
		}
		System.out.println("server replacement at " + server.url());
		Activity screen = launch();
		print(screen);
		// Registration is done once the client id is no longer "0".
		await(() -> !"0".equals(SharePreference.getCid(screen)));
		System.out.println("device registered, ClientId " + SharePreference.getCid(screen));
		// Advances the clock past the splash delay, as throughSplash() does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Activity next = follow(screen);
		print(next);
	}

	private static void print(Activity screen) {
		System.out.println("screen: " + screen.getClass().getName());
	}
}
