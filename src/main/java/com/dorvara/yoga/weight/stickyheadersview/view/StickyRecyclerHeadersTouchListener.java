/*
 * Feeds each touch into a GestureDetector and, on a single tap, checks the rectangle the
 * decoration stored in its last onDrawOver. A tap inside it reports the header view, its row's
 * adapter position and its section as the header id. Nothing is reported before a listener is set.
 */
package com.dorvara.yoga.weight.stickyheadersview.view;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps on the sticky header drawn by StickyRecyclerHeadersDecoration. Such a tap is
 * taken from the rows below, so they see no click.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {

	private final GestureDetector mTapDetector;
	private final StickyRecyclerHeadersDecoration mDecor;
	private OnHeaderClickListener mOnHeaderClickListener;

	public interface OnHeaderClickListener {
		void onHeaderClick(View header, int position, long headerId);
	}

	public StickyRecyclerHeadersTouchListener(RecyclerView recyclerView, StickyRecyclerHeadersDecoration decor) {
		mDecor = decor;
		mTapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mOnHeaderClickListener == null || !mDecor.isHeaderUnder(e.getX(), e.getY())) {
					return false;
				}
				mOnHeaderClickListener.onHeaderClick(mDecor.getHeaderView(), mDecor.getHeaderPosition(), mDecor.getHeaderId());
				return true;
			}
		});
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		mOnHeaderClickListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		// Returning true on the tap's up event makes the RecyclerView intercept the gesture, so
		// the rows under the header get a cancel instead of a click.
		return mOnHeaderClickListener != null && mTapDetector.onTouchEvent(e);
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
