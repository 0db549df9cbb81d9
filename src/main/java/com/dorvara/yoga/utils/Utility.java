package com.dorvara.yoga.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

/**
 * Picture blur, last known location and focus helpers.
 */
public class Utility {

	// the picture is shrunk by this factor before blurring, which also widens the blur
	private static final int SCALE = 8;

	/**
	 * Half-width of the box on the shrunk picture: each pass averages up to 9 pixels (2 * 4 + 1),
	 * about 72 original pixels at SCALE 8.
	 */
	private static final int RADIUS = 4;

	/** A latitude/longitude pair; 0/0 when unknown. */
	public static class LoctionPoint {
		public double latitude;
		public double longitude;
	}

	/**
	 * A blurred copy of the bitmap, sized to the view (or to the bitmap when the view has no size
	 * yet) divided by SCALE; it is meant to be shown stretched in that view.
	 */
	public static Bitmap blur(Context context, Bitmap bitmap, View view) {
		int w = view != null && view.getWidth() > 0 ? view.getWidth() : bitmap.getWidth();
		int h = view != null && view.getHeight() > 0 ? view.getHeight() : bitmap.getHeight();
		// Math.max(1, ...) keeps the size at least 1x1, since createScaledBitmap rejects 0; a
		// 1080x600 view gives 135x75. The copy is mutable, which setPixels needs.
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / SCALE), Math.max(1, h / SCALE), true)
				.copy(Bitmap.Config.ARGB_8888, true);
		int width = small.getWidth(), height = small.getHeight();
		int[] pixels = new int[width * height];
		small.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] temp = new int[pixels.length];
		// three box-blur passes come close to a gaussian blur
		for (int pass = 0; pass < 3; pass++) {
			// The horizontal pass writes into temp and the vertical pass writes back into pixels,
			// so each round ends in pixels.
			boxBlur(pixels, temp, width, height, true);
			boxBlur(temp, pixels, width, height, false);
		}
		small.setPixels(pixels, 0, width, 0, 0, width, height);
		return small;
	}

	/** One box-blur pass along rows (horizontal) or columns, from src into dst. */
	private static void boxBlur(int[] src, int[] dst, int width, int height, boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// At the edges the window is cut short and n counts only the pixels inside it, so
				// borders are not darkened.
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
					int p = horizontal ? src[line * width + k] : src[k * width + line];
					// >>> reads alpha unsigned; >> would sign-extend for alpha 128 and above.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				int index = horizontal ? line * width + i : i * width + line;
				dst[index] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}

	/**
	 * Last known location from GPS or the network; 0/0 when there is none or location may not be
	 * read. Never null.
	 */
	public static LoctionPoint getLocation(Context context) {
		LoctionPoint point = new LoctionPoint();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return point;
		}
		try {
			// A GPS fix is preferred; the network provider is asked only when GPS has none.
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				point.latitude = location.getLatitude();
				point.longitude = location.getLongitude();
			}
		} catch (SecurityException e) {
			// no location permission
		} catch (IllegalArgumentException e) {
			// provider not on this device
		}
		return point;
	}

	/** Moves the focus to the view (e.g. the top bar, so a list does not scroll to an input). */
	public static void requestFoucs(View view) {
		view.setFocusable(true);
		// Both flags are needed, because in touch mode requestFocus fails on a view that is only
		// focusable.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}
}
