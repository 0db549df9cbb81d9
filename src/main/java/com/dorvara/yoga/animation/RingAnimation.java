package com.dorvara.yoga.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.dorvara.yoga.weight.Ring;

/**
 * Drives a Ring from its old angle to its new one: the ring draws oldAngle + sweepAngle, so the
 * sweep grows from 0 to newAngle - oldAngle over the animation.
 */
public class RingAnimation extends Animation {

	private final Ring ring;

	public RingAnimation(Ring ring) {
		this.ring = ring;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Example: old 90, new 270, halfway through: sweep 90, so the ring draws up to 180.
		ring.setSweepAngle((ring.getNewAngle() - ring.getOldAngle()) * interpolatedTime);
		ring.invalidate();
	}
}
