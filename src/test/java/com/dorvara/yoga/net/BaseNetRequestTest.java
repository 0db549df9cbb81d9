/*
 * Tests how BaseNetRequest unwraps a reply envelope. A local HttpServer answers each request with
 * its own decoded path, so call encodes the wanted reply into the URL. It then pumps the main
 * looper until the callback records "ok:" or "fail:". The tests cover Code 200 with or without
 * Data, other codes with and without a toast, a missing Code, and a body that is not JSON.
 */
package com.dorvara.yoga.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpServer;
import com.valronor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The reply envelope rules of BaseNetRequest, against replies a tiny local server gives as they are. */
@RunWith(RobolectricTestRunner.class)
public class BaseNetRequestTest {

	private HttpServer replies;
	private String root;

	@Before
	public void serveReplies() throws Exception {
		// Port 0 lets the system pick a free port, which root then reads back; backlog 0 means the
		// system default.
		replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// the path is the reply: /{"Code":200} answers {"Code":200}
		replies.createContext("/", exchange -> {
			// getPath returns the path already percent-decoded, and substring(1) drops the leading
			// slash, so the JSON comes back as sent.
			byte[] body = exchange.getRequestURI().getPath().substring(1).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		replies.start();
		root = "http://127.0.0.1:" + replies.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		// Stops at once without waiting for open exchanges.
		replies.stop(0);
	}

	/** Posts to the reply's URL and waits for the callback: "ok:" + data, or "fail:" + message. */
	private String call(String reply) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous callback store the outcome.
		final String[] outcome = new String[1];
		new BaseNetRequest().baseHttpRequest(ctx, HttpRequest.HttpMethod.POST, null,
				root + java.net.URLEncoder.encode(reply, "UTF-8").replace("+", "%20"), false,
				new BaseNetRequest.httpCallBack() {
					@Override
					public void onSuccess(String data) {
						outcome[0] = "ok:" + data;
					}

					@Override
					public void onFailure(String error) {
						outcome[0] = "fail:" + error;
					}
				});
		// Gives up after 10 seconds and then returns null.
		long end = System.currentTimeMillis() + 10000;
		while (outcome[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// The callback is posted to the main thread, so the looper must be idled for it to
			// run.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return outcome[0];
	}

	@Test
	public void successCarriesDataOrNull() throws Exception {
		assertEquals("ok:{\"ClientId\":\"a\"}", call("{\"Code\":200,\"Data\":{\"ClientId\":\"a\"}}"));
		assertEquals("ok:[1,2]", call("{\"Code\":200,\"Data\":[1,2]}"));
		assertEquals("ok:null", call("{\"Code\":200}"));
	}

	@Test
	public void errorCodesFailAndFromThousandShowTheirText() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		new ErrorCode(ctx);
		assertEquals("fail:2004", call("{\"Code\":2004}"));
		assertEquals(ctx.getString(R.string.Code2004), ShadowToast.getTextOfLatestToast());

		// Clears earlier toasts, so the null check below sees only what the 500 reply did.
		ShadowToast.reset();
		assertEquals("fail:500", call("{\"Code\":500,\"Data\":1}"));
		assertNull(ShadowToast.getLatestToast());
		// A reply without Code fails with message "0".
		assertEquals("fail:0", call("{\"Data\":1}"));
	}

	@Test
	public void replyThatIsNotJsonFails() throws Exception {
		// Only the prefix is checked, because the failure message for unparsable text is not fixed
		// here.
		assertTrue(call("not json").startsWith("fail:"));
	}
}
