package com.dorvara.yoga.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Base64 text (no line breaks) of pictures, for image uploads.
 */
public class Base64Utils {

	/**
	 * PNG bytes of the bitmap as Base64 text; null for a null bitmap.
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Whole content of the file as Base64 text.
	 */
	public static String encodeBase64File(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		try {
			// The buffer is sized once from the file length. Only the bytes actually read are
			// encoded, so a shorter read still gives valid text.
			byte[] buffer = new byte[(int) file.length()];
			int read = 0;
			while (read < buffer.length) {
				int n = in.read(buffer, read, buffer.length - read);
				// -1 means the file ended before the expected length.
				if (n < 0) {
					break;
				}
				read += n;
			}
			return Base64.encodeToString(buffer, 0, read, Base64.NO_WRAP);
		} finally {
			in.close();
		}
	}
}
