/*
 * Maps adapter positions onto three row kinds: the header at position 0 when present, then the
 * item rows, then the footer. getItemViewType does the mapping. onCreateViewHolder and
 * onBindViewHolder dispatch on it to the abstract create and bind methods a subclass supplies.
 * isItemPosition exposes it, for example to a grid span lookup that widens non-item rows.
 */
package com.dorvara.yoga.weight.myrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter with an optional header row, getSectionCount() items and an optional
 * footer row.
 *
 * @param <H>  header holder
 * @param <VH> item holder
 * @param <F>  footer holder
 */
public abstract class XRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder,
		F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_FOOTER = 2;

	/** Number of item rows. */
	protected abstract int getSectionCount();

	protected abstract boolean hasHeaderInLayout();

	protected abstract boolean hasFooterInLayout();

	protected abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

	protected abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

	protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

	protected abstract void onBindHeaderViewHolder(H holder);

	protected abstract void onBindFooterViewHolder(F holder);

	protected abstract void onBindItemViewHolder(VH holder, int position);

	private int headerCount() {
		return hasHeaderInLayout() ? 1 : 0;
	}

	@Override
	public int getItemCount() {
		return headerCount() + getSectionCount() + (hasFooterInLayout() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		if (position < headerCount()) {
			return TYPE_HEADER;
		}
		// Any position past the items counts as the footer. Example: with a header and 3 items,
		// position 0 is the header, 1 to 3 are items and 4 is the footer.
		return position - headerCount() < getSectionCount() ? TYPE_ITEM : TYPE_FOOTER;
	}

	public boolean isItemPosition(int position) {
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			return onCreateHeaderViewHolder(parent, viewType);
		}
		if (viewType == TYPE_FOOTER) {
			return onCreateFooterViewHolder(parent, viewType);
		}
		return onCreateItemViewHolder(parent, viewType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (getItemViewType(position)) {
		case TYPE_HEADER:
			onBindHeaderViewHolder((H) holder);
			break;
		case TYPE_FOOTER:
			onBindFooterViewHolder((F) holder);
			break;
		default:
			// Items are bound with a zero-based index among the items, so the header's slot is
			// subtracted: with a header, position 1 binds item 0.
			onBindItemViewHolder((VH) holder, position - headerCount());
			break;
		}
	}
}
