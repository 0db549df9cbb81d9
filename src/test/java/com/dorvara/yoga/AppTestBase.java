package com.dorvara.yoga;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorvara.yoga.activity.MainActivity;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.PracticeDbHelper;
import com.dorvara.yoga.net.AppClient;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs a test on the app as Robolectric (its host) starts it from the manifest, with the server
 * replacement listening and AppClient.WEB_ROOT_URL pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The user id the tests log in with. */
	protected static final String USER = "10001";

	protected StubServer server;

	@Before
	public void startServerAndDatabases() throws Exception {
		// DBManager is a process-wide singleton: give it this test's application, so that no test
		// sees the databases of the one before.
		Field instance = DBManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		((DBManager) instance.get(null)).closeAllDb();
		instance.set(null, null);
		DBManager.getInstance();
		server = new StubServer();
		server.start();
		AppClient.WEB_ROOT_URL = server.url();
	}

	@After
	public void stopServerAndForgetAccounts() {
		server.stop();
		for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
			UMSocialService.setOauthAccount(platform, null, null, null);
		}
	}

	/** Runs what is due on the main thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the database worker to finish what is queued, then runs the main thread. */
	protected static void drainDb() throws Exception {
		DBManager.singleThreadExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
		idle();
	}

	/** Lets background work (HTTP, database) and the main thread run until the condition holds. */
	protected static void await(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			drainDb();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Starts the activity that the manifest names as launcher, as the home screen does. */
	protected static Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.valronor");
		return start(intent);
	}

	/**
	 * Starts the app from its launcher, lets the splash register the device and store the course
	 * list, and starts the screen the splash hands over to (welcome, or the tabs for a stored user).
	 */
	protected static <T extends Activity> T throughSplash() throws Exception {
		Activity splash = launch();
		assertTrue(splash instanceof MainActivity);
		await(() -> !"0".equals(SharePreference.getCid(splash))
				&& TestDb.count(PracticeDbHelper.DB_NAME, "t_practice") > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(splash.isFinishing());
		return follow(splash);
	}

	/** Starts the activity an intent names, resolved through the manifest. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) {
		try {
			android.content.pm.ResolveInfo info = org.robolectric.RuntimeEnvironment.getApplication()
					.getPackageManager().resolveActivity(intent, 0);
			String name = intent.getComponent() != null ? intent.getComponent().getClassName()
					: info.activityInfo.name;
			Class<T> type = (Class<T>) Class.forName(name);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the screen that the given one asked for last, as the system would. */
	protected static <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		}
		return start(next);
	}

	/** A request that any call answers at once with this Data of a {"Code":200} reply. */
	protected static BaseNetRequest replying(final String data) {
		return new BaseNetRequest() {
			@Override
			public void baseHttpRequest(Context ctx, HttpRequest.HttpMethod method, RequestParams params, String url,
					boolean dialog, httpCallBack callback) {
				callback.onSuccess(data);
			}
		};
	}
}
