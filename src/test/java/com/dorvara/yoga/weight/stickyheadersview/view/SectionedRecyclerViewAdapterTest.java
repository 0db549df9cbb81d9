/*
 * Checks how SectionedRecyclerViewAdapter maps adapter positions. It uses a small subclass whose
 * sections are given as item counts and whose bind methods write a label into each holder. bindAll
 * creates and binds every position through the adapter's public onCreateViewHolder and
 * onBindViewHolder, as RecyclerView would. The sequence of labels then shows which kind of view
 * each position became. An empty section still gets its header, and getSectionForPosition answers
 * -1 for the layout header and the footer.
 */
package com.dorvara.yoga.weight.stickyheadersview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks that adapter positions map to the layout header, each section's header and items, and
 * the footer, in that order.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionedRecyclerViewAdapterTest {

	/** Holder that remembers what was bound into it, e.g. "header 1" or "item 0/2". */
	static class Holder extends RecyclerView.ViewHolder {
		/**
		 * This label is written by the Adapter's bind methods and stays null if none of them ran.
		 */
		String bound;

		Holder(View itemView) {
			super(itemView);
		}
	}

	/** Sections given by their item counts. */
	static class Adapter extends SectionedRecyclerViewAdapter<Holder, Holder, Holder, Holder> {
		/**
		 * Item count of each section, indexed by section; its length is the section count.
		 */
		final int[] counts;
		final boolean header;
		final boolean footer;

		Adapter(boolean header, boolean footer, int... counts) {
			this.header = header;
			this.footer = footer;
			this.counts = counts;
		}

		@Override
		protected int getItemCountForSection(int section) {
			return counts[section];
		}

		@Override
		protected int getSectionCount() {
			return counts.length;
		}

		@Override
		protected boolean hasHeaderInLayout() {
			return header;
		}

		@Override
		protected boolean hasFooterInLayout() {
			return footer;
		}

		/**
		 * Every kind of view uses the same holder class, so bindAll can cast any holder back to
		 * Holder.
		 */
		private Holder create(ViewGroup parent) {
			return new Holder(new View(parent.getContext()));
		}

		@Override
		protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
			return create(parent);
		}

		@Override
		protected Holder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
			return create(parent);
		}

		@Override
		protected RecyclerView.ViewHolder onCreateHeaderViewForLayoutViewHolder(ViewGroup parent, int viewType) {
			return create(parent);
		}

		@Override
		protected Holder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			return create(parent);
		}

		@Override
		protected void onBindSectionHeaderViewHolder(Holder holder, int section) {
			holder.bound = "header " + section;
		}

		@Override
		protected void onBindHeaderViewForLayoutHolder(Holder holder) {
			holder.bound = "layout header";
		}

		@Override
		protected void onBindSectionFooterViewHolder(Holder holder) {
			holder.bound = "footer";
		}

		@Override
		protected void onBindItemViewHolder(Holder holder, int section, int position) {
			// position is the index within the section, not the adapter position, as the expected
			// labels item 0/1 and item 2/0 show.
			holder.bound = "item " + section + "/" + position;
		}
	}

	/** Creates and binds every position as RecyclerView would, and returns what each got. */
	private static String[] bindAll(Adapter adapter) {
		ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// The item count includes the layout header, one header per section, the items and the
		// footer: for sections of 2, 0 and 1 items that is 1 + 3 + 3 + 1 = 8.
		String[] bound = new String[adapter.getItemCount()];
		for (int i = 0; i < bound.length; i++) {
			// The view type is passed so that onCreateViewHolder picks the creator for that kind
			// of position.
			RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
			adapter.onBindViewHolder(holder, i);
			bound[i] = ((Holder) holder).bound;
		}
		return bound;
	}

	@Test
	public void layoutHeaderThenSectionsThenFooter() {
		Adapter adapter = new Adapter(true, true, 2, 0, 1);
		// Section 1 has no items, so its header is followed directly by header 2.
		String[] expected = { "layout header", "header 0", "item 0/0", "item 0/1", "header 1", "header 2", "item 2/0",
				"footer" };
		assertEquals(Arrays.asList(expected), Arrays.asList(bindAll(adapter)));
	}

	@Test
	public void sectionOfPositionIsTheStickyHeaderId() {
		Adapter adapter = new Adapter(true, true, 2, 1);
		// Sections of 2 and 1 items give seven positions. The layout header is -1, section 0's
		// header and two items are 0, section 1's header and item are 1, and the footer is -1.
		int[] expected = { -1, 0, 0, 0, 1, 1, -1 };
		for (int i = 0; i < expected.length; i++) {
			assertEquals("position " + i, expected[i], adapter.getSectionForPosition(i));
		}
		// Position 2 is the second item of section 0, while 0 is the layout header and 6 the
		// footer.
		assertTrue(adapter.isItemPosition(2));
		assertFalse(adapter.isItemPosition(0));
		assertFalse(adapter.isItemPosition(6));
	}
}
