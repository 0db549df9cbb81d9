package com.dorvara.yoga.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts for screens and receivers; a call from a background thread (a database callback)
 * is shown on the main thread.
 */
public class ToastBase {

	public static void showToast(final Context context, final String msg) {
		// A toast needs the main thread; any other caller reposts the same call there and returns.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(context, msg);
				}
			});
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		// The resource text is read on the calling thread, before any repost.
		showToast(context, context.getString(resId));
	}
}
