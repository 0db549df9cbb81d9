/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): HttpUtils sends a request
 * with HttpURLConnection on a background thread (body = the RequestParams entity) and reports
 * onStart/onSuccess/onFailure on the main thread.
 * A status below 300 is a success with the UTF-8 body as String (null when empty); any other
 * status or an I/O error is a failure.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private int timeout = 15000;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/** Nothing is cached here (xUtils caches GET answers only; the app sends POST), so this only returns this. */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	/**
	 * Returns nothing, unlike xUtils, whose send returns an HttpHandler that can cancel the
	 * request.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final HttpEntity entity = params == null ? null : params.getEntity();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				try {
					final String body = request(method.name(), url, entity);
					MAIN.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					});
				} catch (final HttpException e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		});
	}

	/** Runs the request and returns the body of a 2xx answer (null when empty). */
	private String request(String method, String url, HttpEntity entity) throws HttpException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method);
			if ("POST".equals(method)) {
				writeBody(conn, entity);
			}
			int status = conn.getResponseCode();
			if (status >= 300) {
				String reason = conn.getResponseMessage();
				conn.disconnect();
				throw new HttpException(reason == null ? String.valueOf(status) : reason);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			try (InputStream in = conn.getInputStream()) {
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				conn.disconnect();
			}
			return out.size() == 0 ? null : out.toString("UTF-8");
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	private static void writeBody(HttpURLConnection conn, HttpEntity entity) throws IOException {
		conn.setDoOutput(true);
		if (entity == null) {
			conn.setFixedLengthStreamingMode(0);
			conn.getOutputStream().close();
			return;
		}
		Header type = entity.getContentType();
		if (type != null) {
			conn.setRequestProperty("Content-Type", type.getValue());
		}
		long length = entity.getContentLength();
		if (length >= 0) {
			conn.setFixedLengthStreamingMode((int) length);
		} else {
			conn.setChunkedStreamingMode(0);
		}
		OutputStream out = conn.getOutputStream();
		try {
			entity.writeTo(out);
		} finally {
			out.close();
		}
	}
}
