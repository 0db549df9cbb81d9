package com.dorvara.yoga.app;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * Stack of the app's open activities, used to close screens together and to exit the app.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();

	private static final AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	/**
	 * Registers an activity (called from its onCreate).
	 */
	public void addActivity(Activity activity) {
		// Finishing activities are dropped before the add, so the stack does not keep closed
		// screens.
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		activityStack.add(activity);
	}

	/**
	 * Finishes every tracked activity except the given one.
	 */
	public void finishOtherActivity(Activity activity) {
		for (Activity a : activityStack) {
			if (a != null && a != activity && !a.isFinishing()) {
				a.finish();
			}
		}
		// The stack is rebuilt with only the kept activity, which is added even if it was not
		// tracked before.
		activityStack.clear();
		activityStack.add(activity);
	}

	/**
	 * Finishes every tracked activity and ends the process.
	 */
	public void AppExit(Context context) {
		for (Activity a : activityStack) {
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		activityStack.clear();
		// Finishing alone leaves the process running; killProcess ends it, and nothing after this
		// call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
