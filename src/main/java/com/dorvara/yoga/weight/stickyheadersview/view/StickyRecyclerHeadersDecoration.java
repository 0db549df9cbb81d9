package com.dorvara.yoga.weight.stickyheadersview.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the header of the section at the top of the list over the rows, so it stays in view
 * while its section scrolls; the next section's header row pushes it up.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

	private final SectionedRecyclerViewAdapter<?, ?, ?, ?> mAdapter;
	/** Measured header views by section, reused between frames. */
	private final SparseArray<View> mHeaderViews = new SparseArray<View>();
	/** Where the sticky header was last drawn and for which row, for the touch listener. */
	private final Rect mHeaderRect = new Rect();
	private View mHeaderView;
	private int mHeaderPosition = RecyclerView.NO_POSITION;
	private int mHeaderSection = -1;

	public StickyRecyclerHeadersDecoration(SectionedRecyclerViewAdapter<?, ?, ?, ?> adapter) {
		mAdapter = adapter;
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Cleared first so that a frame that draws nothing leaves no old rectangle for taps.
		mHeaderView = null;
		mHeaderPosition = RecyclerView.NO_POSITION;
		mHeaderRect.setEmpty();
		if (parent.getChildCount() == 0) {
			return;
		}
		// The first child is the top row, possibly part scrolled off. Its section picks the
		// header.
		int position = parent.getChildAdapterPosition(parent.getChildAt(0));
		// NO_POSITION shows up while the adapter changes, and a row can outlast a shrinking data
		// set. locate would throw for either.
		if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount()) {
			return;
		}
		int section = mAdapter.getSectionForPosition(position);
		// The layout header and the footer have no section, so no sticky header is drawn over
		// them.
		if (section < 0) {
			return;
		}
		View header = getHeaderView(parent, section);
		int left = parent.getPaddingLeft();
		int top = parent.getPaddingTop();
		// The first row of another section (or the footer) pushes the header up when it reaches it.
		for (int i = 1; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int childPosition = parent.getChildAdapterPosition(child);
			if (childPosition == RecyclerView.NO_POSITION || childPosition >= mAdapter.getItemCount()) {
				continue;
			}
			if (mAdapter.getSectionForPosition(childPosition) != section) {
				// Example: a header 48 tall and the next section's row at top 30 give a header top
				// of -18, so its bottom meets that row. Until the row comes within 48, min keeps
				// it at the padding.
				top = Math.min(top, child.getTop() - header.getHeight());
				break;
			}
		}
		c.save();
		c.translate(left, top);
		header.draw(c);
		c.restore();
		mHeaderView = header;
		// This is the top row's position, not the position of the section's header row.
		mHeaderPosition = position;
		mHeaderSection = section;
		mHeaderRect.set(left, top, left + header.getWidth(), top + header.getHeight());
	}

	private View getHeaderView(RecyclerView parent, int section) {
		View header = mHeaderViews.get(section);
		// One view per section, kept with the data it was bound to until invalidateHeaders.
		if (header == null) {
			RecyclerView.ViewHolder holder = mAdapter.createSectionHeaderViewHolder(parent);
			mAdapter.bindSectionHeaderViewHolder(holder, section);
			header = holder.itemView;
			ViewGroup.LayoutParams lp = header.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				header.setLayoutParams(lp);
			}
			// Measured against the list's inner width when the header is first needed.
			int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
			int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
			// UNSPECIFIED lets the header choose its own height from WRAP_CONTENT or its layout
			// params.
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			header.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0, lp.width),
					ViewGroup.getChildMeasureSpec(heightSpec, 0, lp.height));
			// Laid out at 0,0 because the view is never attached; onDrawOver places it by
			// translating the canvas.
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			mHeaderViews.put(section, header);
		}
		return header;
	}

	/** Drops the cached header views, so they are built again from the adapter's current data. */
	public void invalidateHeaders() {
		mHeaderViews.clear();
	}

	/** Whether the point lies on the sticky header drawn last. */
	boolean isHeaderUnder(float x, float y) {
		return mHeaderView != null && mHeaderRect.contains((int) x, (int) y);
	}

	View getHeaderView() {
		return mHeaderView;
	}

	/** Adapter position of the row the sticky header belongs to. */
	int getHeaderPosition() {
		return mHeaderPosition;
	}

	/** Header id = section index. */
	long getHeaderId() {
		return mHeaderSection;
	}
}
