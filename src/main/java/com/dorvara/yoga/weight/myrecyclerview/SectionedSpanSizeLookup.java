package com.dorvara.yoga.weight.myrecyclerview;

import android.support.v7.widget.GridLayoutManager;

import com.dorvara.yoga.weight.stickyheadersview.view.SectionedRecyclerViewAdapter;

/**
 * Gives items one span; section headers, the layout header and the footer fill the whole row.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	private final SectionedRecyclerViewAdapter<?, ?, ?, ?> adapter;
	private final GridLayoutManager layoutManager;

	public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?, ?> adapter, GridLayoutManager layoutManager) {
		this.adapter = adapter;
		this.layoutManager = layoutManager;
	}

	@Override
	public int getSpanSize(int position) {
		// Rows that are not items take every span, so each sits on a row of its own.
		// isItemPosition walks the sections on every call.
		return adapter.isItemPosition(position) ? 1 : layoutManager.getSpanCount();
	}
}
