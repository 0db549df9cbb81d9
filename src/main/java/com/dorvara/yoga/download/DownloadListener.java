/*
 * Callback contract for reporting a download item's completion, progress, error or pause.
 */
package com.dorvara.yoga.download;

public interface DownloadListener<T> {
	public void onComplete(T t);
	
	public void onChange(T t);
	
	public void onError(T t, Exception e);
	
	public void onPause(T t);
}
