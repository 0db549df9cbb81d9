package com.dorvara.yoga.weight.myrecyclerview;

import android.support.v7.widget.GridLayoutManager;

/**
 * Gives items one span; the header and the footer fill the whole row.
 */
public class SimpleSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	private final XRecyclerViewAdapter<?, ?, ?> adapter;
	private final GridLayoutManager layoutManager;

	public SimpleSpanSizeLookup(XRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
		this.adapter = adapter;
		this.layoutManager = layoutManager;
	}

	@Override
	public int getSpanSize(int position) {
		// Header and footer take every span of the grid; each item takes one.
		return adapter.isItemPosition(position) ? 1 : layoutManager.getSpanCount();
	}
}
