/*
 * Installs itself as the process-wide handler for uncaught exceptions when init runs, and
 * remembers the handler that was in place before. On a crash it writes the log first, then passes
 * the exception to that earlier handler, or kills the process if there was none.
 */
package com.dorvara.yoga.app;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dorvara.yoga.download.DownloadUtils;
import com.dorvara.yoga.utils.DateUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes every uncaught exception, with the app and device versions, to a log file under
 * /sdcard/yoga365/crash/, then hands it to the system's handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static final CrashHandler instance = new CrashHandler();

	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// Read before setDefaultUncaughtExceptionHandler replaces it; after the swap, only this
		// field still refers to the earlier handler.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private void saveCrashInfo(Throwable ex) {
		// The timestamp has one-second resolution, and FileWriter truncates an existing file, so a
		// second crash within the same second replaces the first log.
		String time = DateUtils.date2String(new Date(), "yyyy-MM-dd-HH-mm-ss");
		File dir = new File(DownloadUtils.ROOT, "crash");
		PrintWriter pw = null;
		try {
			dir.mkdirs();
			pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			// Any failure, such as the package lookup throwing, is only logged. Because the file
			// is opened before this lookup, such a failure leaves an empty log file, which the
			// finally block still closes.
			String version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			pw.println("versionName=" + version);
			pw.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
			ex.printStackTrace(pw);
		} catch (Exception e) {
			Log.e(TAG, "cannot write crash log", e);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
