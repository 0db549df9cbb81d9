package com.dorvara.yoga.weight.wheelview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks that a scrolled wheel reports the item it settled on: scrolling the content down by n
 * items goes back n items, wrapping on a cyclic wheel.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void reportsItemItWasScrolledTo() {
		Context context = RuntimeEnvironment.getApplication();
		WheelView wheel = new WheelView(context);
		wheel.setViewAdapter(new NumericWheelAdapter(context, 0, 9));
		wheel.setVisibleItems(1);
		wheel.setCyclic(true);
		wheel.setInterpolator(new DecelerateInterpolator());
		wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 100, 100);
		assertEquals(100, wheel.getItemHeight());
		wheel.setCurrentItem(3);

		// As PractiseFragment rolls to 7 from 3: 10 - 7 + 3 + 10 = 16 items.
		wheel.scroll(16, wheel.getItemHeight(), 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals(7, wheel.getCurrentItem());
	}
}
