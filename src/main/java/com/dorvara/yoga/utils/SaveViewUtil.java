package com.dorvara.yoga.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.io.File;
import java.io.IOException;

/**
 * Pictures of views, for sharing.
 */
public class SaveViewUtil {

	/** Bitmap of the whole content of the scroll view, the part scrolled out of sight included. */
	public static Bitmap getBitmapByView(ScrollView scrollView) {
		// Only the children's heights are summed, so a scroll view with no children gives height 0
		// and createBitmap throws IllegalArgumentException.
		int height = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			height += scrollView.getChildAt(i).getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A new ARGB_8888 bitmap is transparent, so this fill makes see-through areas of the
		// content come out white.
		canvas.drawColor(Color.WHITE);
		scrollView.draw(canvas);
		return bitmap;
	}

	/** Saves the image view as it is shown to PHOTO_FILE_PATH/recordshare; false when that fails. */
	public static boolean saveScreen(ImageView imageView) {
		try {
			PictureUtil.saveFile(drawView(imageView), "recordshare");
			return true;
		} catch (IOException e) {
			return false;
		} catch (IllegalArgumentException e) {
			// the view has no size yet
			return false;
		}
	}

	/** Saves the frame as it is shown to PHOTO_FILE_PATH/recordsharepic; its path, or "" when that fails. */
	public static String screenShots(FrameLayout frameLayout) {
		try {
			File file = PictureUtil.saveFile(drawView(frameLayout), "recordsharepic");
			return file.getAbsolutePath();
		} catch (IOException e) {
			return "";
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/**
	 * createBitmap throws IllegalArgumentException when the view has not been laid out yet (width
	 * or height 0); both callers catch it.
	 */
	private static Bitmap drawView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
