package com.dorvara.yoga.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.dorvara.yoga.download.DownloadUtils;

import java.io.File;
import java.io.IOException;

/**
 * Taking, picking and cropping photos, and the photo files under PHOTO_FILE_PATH.
 * getCamera, getGallery and crop start the system screens for a result on the given activity,
 * with request codes 1 (camera, into the file PHOTO_FILE_PATH/camera), 2 (gallery, Uri in the
 * result data) and 3 (crop, the bitmap in the result extra "data").
 */
public class PictureUtil {

	public static final String PHOTO_FILE_PATH = DownloadUtils.ROOT + File.separator + "photo" + File.separator;

	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_GALLERY = 2;
	public static final int REQUEST_CROP = 3;

	/** Opens the camera; the photo is written to PHOTO_FILE_PATH/camera. */
	public static void getCamera(Context context) {
		File file = new File(PHOTO_FILE_PATH, "camera");
		// The folder must exist before the camera app writes the file into it.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The same file name is used every time, so each photo replaces the previous one.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, shareableUri(context, Uri.fromFile(file)));
		// The camera app writes to this Uri, so it needs the write grant as well as the read
		// grant.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** Opens the gallery to pick one picture. */
	public static void getGallery(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// setType clears the data Uri given to the constructor, so the picker is chosen by the
		// image type alone.
		intent.setType("image/*");
		((Activity) context).startActivityForResult(intent, REQUEST_GALLERY);
	}

	/** Crops the picture to a 300 x 300 square, returned as a bitmap. */
	public static void crop(Context context, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(shareableUri(context, uri), "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The system crop screen reads these extras.
		intent.putExtra("crop", "true");
		// A 1:1 aspect ratio with 300 x 300 output gives the square.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		// return-data puts the bitmap itself in the result extra "data", which must stay small
		// enough to travel in an Intent.
		intent.putExtra("return-data", true);
		((Activity) context).startActivityForResult(intent, REQUEST_CROP);
	}

	/** The picture file decoded; null when it is missing or not a picture. */
	public static Bitmap readeBitmap(String path) {
		// A missing path gives null without attempting to decode.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** Saves the bitmap as PNG in PHOTO_FILE_PATH under the given name. */
	public static File saveFile(Bitmap bitmap, String name) throws IOException {
		return DataCleanUtils.saveFile(bitmap, PHOTO_FILE_PATH, name, Bitmap.CompressFormat.PNG);
	}

	/** Reads the picture behind the Uri and saves it under the name; null when that fails. */
	public static File showBitmap(Activity activity, Uri uri, String name) {
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
			// The name is a file inside PHOTO_FILE_PATH. A file with the same name is overwritten.
			return bitmap == null ? null : saveFile(bitmap, name);
		} catch (IOException e) {
			return null;
		}
	}

	/** A file:// Uri as a content:// Uri of the app's FileProvider from Android 7 on, where file Uris may not be handed out. */
	private static Uri shareableUri(Context context, Uri uri) {
		// Only file Uris are wrapped. Content Uris, such as those from the gallery, pass through
		// unchanged.
		if (Build.VERSION.SDK_INT >= 24 && "file".equals(uri.getScheme())) {
			// The authority must equal the FileProvider declared for the app, and the file must
			// lie under a path it shares.
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
		}
		return uri;
	}
}
