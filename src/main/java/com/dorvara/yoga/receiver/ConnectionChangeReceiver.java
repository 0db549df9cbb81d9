/*
 * Keeps process-wide Wi-Fi and mobile connection flags and passes each received broadcast on to
 * registered listeners. onReceive refreshes the flags and then calls every listener with the
 * receiver. getConnection refreshes the flags on demand and returns one shared instance. The flags
 * and the listener list are static, so every instance reports the same state.
 */
package com.dorvara.yoga.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	private static ConnectionChangeReceiver receiver = new ConnectionChangeReceiver();

	private static List<onConnectionChangeListener> mListeners = new ArrayList<ConnectionChangeReceiver.onConnectionChangeListener>();

	private static boolean isWIFI = false;

	private static boolean isMobile = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The flags are refreshed before the loop so that listeners read the state from this
		// broadcast, not the previous one.
		checkStatus(context);

		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onConnectionChange(this);
		}

	}

	private static void checkStatus(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Types 0 and 1 are ConnectivityManager's TYPE_MOBILE and TYPE_WIFI constants.
		NetworkInfo mobileNetInfo = conMgr.getNetworkInfo(0);
		NetworkInfo wifiNetInfo = conMgr.getNetworkInfo(1);
		// 设备可能没有对应的网络类型，此时返回null
		isWIFI = wifiNetInfo != null && wifiNetInfo.isConnected();
		isMobile = mobileNetInfo != null && mobileNetInfo.isConnected();
	}

	public static ConnectionChangeReceiver getConnection(Context context) {
		checkStatus(context);
		return receiver;
	}

	/**
	 * A listener added twice is called twice per broadcast, so one that is replaced is removed.
	 */
	public static void setOnConnectionChangeListener(
			onConnectionChangeListener listener) {
		mListeners.add(listener);
	}

	public static void removeOnConnectionChangeListener(
			onConnectionChangeListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Returns whatever the latest checkStatus call found, whichever instance made that call.
	 */
	public boolean isWIFI() {
		return isWIFI;
	}

	public boolean isMobile() {
		return isMobile;
	}

	public interface onConnectionChangeListener {
		public void onConnectionChange(ConnectionChangeReceiver receiver);
	}
}
