package com.dorvara.yoga.weight.activity_transition;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Exit half of ActivityTransition: shrinks the target view back to the source rectangle, fades
 * the background out, then finishes the activity without a window animation.
 */
public class ExitActivityTransition {

	private final View toView;
	private final View background;
	private final Rect sourceBounds;

	ExitActivityTransition(View toView, View background, Rect sourceBounds) {
		this.toView = toView;
		this.background = background;
		this.sourceBounds = sourceBounds;
	}

	public void exit(final Activity activity) {
		// Without a source rectangle there is nothing to shrink back to, so the activity finishes
		// with its normal window animation.
		if (sourceBounds == null) {
			activity.finish();
			return;
		}
		ActivityTransition.fadeBackground(background, 255, 0);
		ActivityTransition.animateToSource(toView, sourceBounds).withEndAction(new Runnable() {
			@Override
			public void run() {
				activity.finish();
				// Called right after finish() so the system plays no window animation on top of
				// the one that just ran.
				activity.overridePendingTransition(0, 0);
			}
		});
	}
}
