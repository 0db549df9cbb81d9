package com.dorvara.yoga.weight.flowlayout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks that a child that does not fit in the rest of the line starts a new line below.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

	@Test
	public void childThatDoesNotFitGoesToNextLine() {
		Context context = RuntimeEnvironment.getApplication();
		FlowLayout layout = new FlowLayout(context, null);
		for (int i = 0; i < 3; i++) {
			// 40 wide plus a 5 right margin, as the tag chips have: two fit in 100, the third not.
			FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(40, 20);
			lp.setMargins(0, 0, 5, 0);
			View child = new View(context);
			child.setLayoutParams(lp);
			layout.addView(child);
		}
		// The width is exactly 100. Two children take 45 + 45 = 90, and a third would need 135.
		layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 100, 200);

		assertEquals(0, layout.getChildAt(0).getLeft());
		assertEquals(0, layout.getChildAt(0).getTop());
		// The second child's left edge is 40 for the first child plus 5 for its right margin.
		assertEquals(45, layout.getChildAt(1).getLeft());
		assertEquals(0, layout.getChildAt(1).getTop());
		assertEquals(0, layout.getChildAt(2).getLeft());
		// The new line starts at the previous line's height, 20, since no vertical margins are
		// set.
		assertEquals(20, layout.getChildAt(2).getTop());
	}
}
