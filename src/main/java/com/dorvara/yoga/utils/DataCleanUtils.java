package com.dorvara.yoga.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dorvara.yoga.base.Constants;
import com.dorvara.yoga.download.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Files of the app on external storage: the blur cache, the background music and the photo
 * folder.
 */
public class DataCleanUtils {

	private static final String TAG = "DataCleanUtils";

	/** Blurred course pictures, named like the picture's file. */
	public static final String BLUR_PIC_FILE_PATH = DownloadUtils.ROOT + File.separator + "blur" + File.separator;

	/** Background music of the player (bgaudio_*.mp3). */
	public static final String BG_MUSIC_FILE_PATH = DownloadUtils.ROOT + File.separator + "bgmusic" + File.separator;

	// the background tracks, shipped in the app's assets under these names
	private static final String[] BG_MUSIC = {Constants.AudioName.BG1_PATH, Constants.AudioName.BG2_PATH,
			Constants.AudioName.BG3_PATH, Constants.AudioName.BG4_PATH, Constants.AudioName.BG5_PATH};

	/** Creates the directory and its parents when missing. */
	public static void makeRootDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// The result of mkdirs is not checked. A failed creation shows only when a file is
			// later written there.
			dir.mkdirs();
		}
	}

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/** Last part of a path or URL (after the last '/'). */
	public static String getFileName(String path) {
		// With no '/', lastIndexOf gives -1 and the whole text is returned. A trailing '/' gives
		// "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The picture file decoded; null when it is missing or not a picture. */
	public static Bitmap readeBitmap(String path) {
		return PictureUtil.readeBitmap(path);
	}

	/** Saves the bitmap as JPEG into the directory under the file name. */
	public static void saveFile(Bitmap bitmap, String dirPath, String fileName) throws IOException {
		saveFile(bitmap, dirPath, fileName, Bitmap.CompressFormat.JPEG);
	}

	/** Saves the bitmap in the format into the directory under the file name; the file written. */
	static File saveFile(Bitmap bitmap, String dirPath, String fileName, Bitmap.CompressFormat format) throws IOException {
		File dir = new File(dirPath);
		// The directory is created here, so a missing directory reports its own IOException rather
		// than one from the stream.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The quality value 100 keeps JPEG at full quality and is ignored for PNG.
			bitmap.compress(format, 100, out);
			out.flush();
		} finally {
			// The stream is closed even when compress throws. A partly written file may then
			// remain.
			out.close();
		}
		return file;
	}

	/** Deletes the files directly inside the directory. */
	public static void cleanCustomCache(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subdirectories and their content are kept.
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/** Deletes the named files of the directory. */
	public static void deleteFile(String dirPath, List<String> names) {
		if (names == null) {
			return;
		}
		for (String name : names) {
			// A name that is not there is skipped; delete just returns false.
			new File(dirPath, name).delete();
		}
	}

	/**
	 * Copies the background tracks from the assets to BG_MUSIC_FILE_PATH, in the background,
	 * skipping those already there.
	 */
	public static void saveAudioToSdcard(Context context) {
		// The application context outlives the thread, so no activity is held while copying.
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				makeRootDirectory(BG_MUSIC_FILE_PATH);
				for (String name : BG_MUSIC) {
					File file = new File(BG_MUSIC_FILE_PATH, name);
					// An existing file counts as complete, since copyAsset creates it only by
					// renaming a finished copy.
					if (file.exists()) {
						continue;
					}
					try {
						copyAsset(appContext, name, file);
					} catch (IOException e) {
						// The other tracks are still copied. The failed one is tried again on the
						// next call, because its file is absent.
						Log.e(TAG, "cannot copy " + name, e);
					}
				}
			}
		}).start();
	}

	/** Copies through a temporary file, so a half-copied track is never taken as done. */
	private static void copyAsset(Context context, String name, File target) throws IOException {
		File temp = new File(target.getPath() + ".temp");
		InputStream in = context.getAssets().open(name);
		OutputStream out = new FileOutputStream(temp);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		// The target is only written when it was absent, so the rename never has to replace a
		// file.
		if (!temp.renameTo(target)) {
			throw new IOException("cannot rename " + temp);
		}
	}
}
