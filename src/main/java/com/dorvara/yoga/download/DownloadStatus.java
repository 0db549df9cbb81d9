/*
 * States a download can report; the notifier checks END to tell a finished download from one still
 * in progress.
 */
package com.dorvara.yoga.download;

public enum DownloadStatus {
	NONE,
	READY,
	LOADING,
	PAUSE,
	END,
	ERROR
}
