package com.dorvara.yoga.weight.activity_transition;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

/**
 * Enter animation of a started activity: the target view grows from the on-screen rectangle the
 * starter put in the Intent (Intent.setSourceBounds) to its own place, while the background of the
 * second view fades in. Without source bounds nothing is animated.
 * ActivityTransition.with(getIntent()).to(target, background).start(savedInstanceState).
 */
public class ActivityTransition {

	static final int DURATION = 300;

	private final Rect sourceBounds;
	private View toView;
	private View background;

	private ActivityTransition(Intent intent) {
		sourceBounds = intent.getSourceBounds();
	}

	public static ActivityTransition with(Intent intent) {
		return new ActivityTransition(intent);
	}

	public ActivityTransition to(View toView, View background) {
		this.toView = toView;
		this.background = background;
		return this;
	}

	/** Runs the enter animation on first creation only; the returned object runs the exit. */
	public ExitActivityTransition start(Bundle savedInstanceState) {
		// A saved state means the activity was recreated and the view is already in place, so
		// there is no enter animation.
		if (savedInstanceState == null && sourceBounds != null) {
			toView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// The listener is removed at once, so this runs only on the first draw, when
					// the view has its size and screen position.
					toView.getViewTreeObserver().removeOnPreDrawListener(this);
					placeAtSource(toView, sourceBounds);
					toView.animate().setDuration(DURATION).scaleX(1).scaleY(1).translationX(0).translationY(0);
					fadeBackground(background, 0, 255);
					// Returning true lets this frame draw, with the view already over the source.
					return true;
				}
			});
		}
		// Returned even when nothing was animated; sourceBounds may be null here.
		return new ExitActivityTransition(toView, background, sourceBounds);
	}

	/** Scale and translation that make view cover bounds (screen coordinates); pivot top-left. */
	static void placeAtSource(View view, Rect bounds) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		view.setPivotX(0);
		view.setPivotY(0);
		// E.g. a 100 px wide source and a 400 px wide view give scaleX 0.25. A zero size keeps
		// scale 1 instead of dividing by 0.
		view.setScaleX(view.getWidth() == 0 ? 1 : (float) bounds.width() / view.getWidth());
		view.setScaleY(view.getHeight() == 0 ? 1 : (float) bounds.height() / view.getHeight());
		// getLocationOnScreen includes the current translation, so adding it back measures from
		// the untranslated place.
		view.setTranslationX(bounds.left - location[0] + view.getTranslationX());
		view.setTranslationY(bounds.top - location[1] + view.getTranslationY());
	}

	/** Animates view towards bounds, the reverse of the enter animation. */
	static ViewPropertyAnimator animateToSource(View view, Rect bounds) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// location already includes the current translation
		float baseX = location[0] - view.getTranslationX();
		float baseY = location[1] - view.getTranslationY();
		view.setPivotX(0);
		view.setPivotY(0);
		return view.animate().setDuration(DURATION)
				.scaleX(view.getWidth() == 0 ? 1 : (float) bounds.width() / view.getWidth())
				.scaleY(view.getHeight() == 0 ? 1 : (float) bounds.height() / view.getHeight())
				.translationX(bounds.left - baseX).translationY(bounds.top - baseY);
	}

	/**
	 * Alpha runs from 0 to 255. A null view or one without a background fades nothing.
	 */
	static void fadeBackground(View view, int from, int to) {
		Drawable drawable = view == null ? null : view.getBackground();
		if (drawable != null) {
			// mutate so drawables shared through the resources keep their alpha
			ObjectAnimator.ofInt(drawable.mutate(), "alpha", from, to).setDuration(DURATION).start();
		}
	}
}
