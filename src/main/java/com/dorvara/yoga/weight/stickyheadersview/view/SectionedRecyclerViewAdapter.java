package com.dorvara.yoga.weight.stickyheadersview.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter made of sections. The adapter positions run: an optional layout header,
 * then for each section its header followed by its items, then an optional footer at the end of
 * the list.
 *
 * @param <H>  section header holder
 * @param <VH> item holder
 * @param <L>  layout header holder
 * @param <F>  footer holder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder,
		L extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_HEADER_FOR_LAYOUT = 0;
	private static final int TYPE_SECTION_HEADER = 1;
	private static final int TYPE_ITEM = 2;
	private static final int TYPE_FOOTER = 3;

	protected abstract int getItemCountForSection(int section);

	protected abstract int getSectionCount();

	protected abstract boolean hasHeaderInLayout();

	protected abstract boolean hasFooterInLayout();

	protected abstract RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

	protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

	protected abstract RecyclerView.ViewHolder onCreateHeaderViewForLayoutViewHolder(ViewGroup parent, int viewType);

	protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

	protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

	protected abstract void onBindHeaderViewForLayoutHolder(L holder);

	protected abstract void onBindSectionFooterViewHolder(F holder);

	protected abstract void onBindItemViewHolder(VH holder, int section, int position);

	/**
	 * Tells what sits at an adapter position: {view type, section, index within the section}.
	 * Section is -1 for the layout header and the footer, index is -1 for all but items.
	 */
	private int[] locate(int position) {
		// Example: layout header on, sections of 2 and 3 items. Position 0 is the layout header, 1
		// is section 0's header, 2 and 3 are its items 0 and 1. Position 4 is section 1's header,
		// 5 to 7 are its items, and 8 is the footer.
		int p = position;
		if (hasHeaderInLayout()) {
			if (p == 0) {
				return new int[] { TYPE_HEADER_FOR_LAYOUT, -1, -1 };
			}
			p--;
		}
		int sectionCount = getSectionCount();
		// This walks every section on each call. The cost grows with the section count and is paid
		// for view type, section and span lookups.
		for (int section = 0; section < sectionCount; section++) {
			// The 1 is the section header row, which is there even when the section has no items.
			int size = 1 + getItemCountForSection(section);
			if (p < size) {
				return p == 0 ? new int[] { TYPE_SECTION_HEADER, section, -1 } : new int[] { TYPE_ITEM, section, p - 1 };
			}
			p -= size;
		}
		if (p == 0 && hasFooterInLayout()) {
			return new int[] { TYPE_FOOTER, -1, -1 };
		}
		// Positions past the end throw, and so does the footer slot when there is no footer.
		throw new IndexOutOfBoundsException("No row at position " + position);
	}

	@Override
	public int getItemCount() {
		// Must count the rows exactly as locate walks them, or the last positions throw.
		int count = (hasHeaderInLayout() ? 1 : 0) + (hasFooterInLayout() ? 1 : 0);
		int sectionCount = getSectionCount();
		for (int section = 0; section < sectionCount; section++) {
			count += 1 + getItemCountForSection(section);
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		return locate(position)[0];
	}

	/**
	 * Section of a section header or item row, -1 for the layout header and the footer. It is
	 * also the sticky header id of the row.
	 */
	public int getSectionForPosition(int position) {
		return locate(position)[1];
	}

	/** True for item rows; headers and the footer take the whole row. */
	public boolean isItemPosition(int position) {
		return locate(position)[0] == TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
		case TYPE_HEADER_FOR_LAYOUT:
			return onCreateHeaderViewForLayoutViewHolder(parent, viewType);
		case TYPE_SECTION_HEADER:
			return onCreateSectionHeaderViewHolder(parent, viewType);
		case TYPE_FOOTER:
			// TYPE_FOOTER is the one footer at the end of the list, built by
			// onCreateSectionFooterViewHolder.
			return onCreateSectionFooterViewHolder(parent, viewType);
		default:
			return onCreateItemViewHolder(parent, viewType);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int[] place = locate(position);
		switch (place[0]) {
		case TYPE_HEADER_FOR_LAYOUT:
			onBindHeaderViewForLayoutHolder((L) holder);
			break;
		case TYPE_SECTION_HEADER:
			onBindSectionHeaderViewHolder((H) holder, place[1]);
			break;
		case TYPE_FOOTER:
			onBindSectionFooterViewHolder((F) holder);
			break;
		default:
			// place[2] is the index within the section, counted from 0.
			onBindItemViewHolder((VH) holder, place[1], place[2]);
			break;
		}
	}

	/** A section header view outside the list, for StickyRecyclerHeadersDecoration. */
	RecyclerView.ViewHolder createSectionHeaderViewHolder(ViewGroup parent) {
		// Uses the same view type as list rows, so the sticky header looks like the section's
		// header row.
		return onCreateSectionHeaderViewHolder(parent, TYPE_SECTION_HEADER);
	}

	@SuppressWarnings("unchecked")
	void bindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
		onBindSectionHeaderViewHolder((H) holder, section);
	}
}
