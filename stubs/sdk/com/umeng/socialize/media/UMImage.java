/* Stand-in for the Umeng social SDK 4.x (com.umeng.socialize, not served by any registry): an image to share, from a drawable resource, a file or a URL. */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
	/** Integer resource id, File or String URL. */
	private final Object source;

	public UMImage(Context context, int drawableRes) {
		source = drawableRes;
	}

	public UMImage(Context context, File file) {
		source = file;
	}

	public UMImage(Context context, String url) {
		source = url;
	}

	public Object getSource() {
		return source;
	}
}
