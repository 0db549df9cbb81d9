package com.dorvara.yoga.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shakes a view sideways: two full swings left and right of a few percent of its width, ending
 * where it started.
 */
public class ShakeAnimation extends Animation {

	private static final int SWINGS = 2;
	private float amplitude;

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The view's width is known only here; a 200 px wide view swings 6 px each way.
		amplitude = width * 0.03f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Two sine periods: the offset starts and ends at 0 and peaks at plus or minus amplitude.
		float dx = (float) (amplitude * Math.sin(interpolatedTime * SWINGS * 2 * Math.PI));
		t.getMatrix().setTranslate(dx, 0);
	}
}
