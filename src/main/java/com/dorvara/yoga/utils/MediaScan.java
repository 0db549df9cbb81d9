/*
 * Asks the media scanner to index one file, and reads the device's external video index into plain
 * records. updateMediaInfo only logs the path once the scan reports back. getMediaScanInfo queries
 * path, title, MIME type and duration for every video row, copies each row into a new AllVideoInfo
 * in cursor order, and closes the cursor before returning the list. The two methods share no
 * state.
 */
package com.dorvara.yoga.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

public class MediaScan {
	public static void updateMediaInfo(Context context, String path) {
	    // The listener runs when the scan finishes, and it only logs the scanned path.
	    MediaScannerConnection.scanFile(context, new String[]{path},  null, new MediaScannerConnection.OnScanCompletedListener() {
			
			@Override
			public void onScanCompleted(String path, Uri uri) {
				LogUtils.e("path:" + path);
			}
		});
	}
	
	public static ArrayList<AllVideoInfo> getMediaScanInfo(Context context) {
	     	String[] mediaColumns = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION };
	     	ContentResolver mResolver = context.getContentResolver();
	     	// A null selection, null arguments and a null sort order return every video row in the
	     	// provider's default order.
	     	Cursor cursor = mResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);
	        String filePath = null, title = null, mimeType = null;
	        int duration = 0;
	        ArrayList<AllVideoInfo> allVideoList = new ArrayList<AllVideoInfo>();
	        // On an empty result moveToFirst is false, so the loop is skipped and an empty list is
	        // returned.
	        if (cursor.moveToFirst()) {  

	            do {  
	                // A fresh record per row, so list entries never share fields.
	                AllVideoInfo info = new AllVideoInfo();
	                filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
	                mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
	                title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
		            duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
	                info.filePath = filePath;
	                info.mimeType = mimeType;
	                info.title = title;
	                info.duration = duration;
	                allVideoList.add(info);
	            } while (cursor.moveToNext());  

	        }
	        cursor.close();
	        return allVideoList;
	}
	
	/**
	 * A mutable holder whose public fields getMediaScanInfo fills from one cursor row.
	 */
	public static class AllVideoInfo {
		public String filePath;
		public String mimeType;
		public String title;
		public int duration;
		
		public AllVideoInfo() {
			
		}
	}
}
