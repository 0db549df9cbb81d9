package com.dorvara.yoga.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the app's notifications: it shows nothing and closes at once, leaving the user on the
 * screen that was already open.
 */
public class EmptyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes inside onCreate, so no layout is ever set or shown.
		finish();
	}
}
