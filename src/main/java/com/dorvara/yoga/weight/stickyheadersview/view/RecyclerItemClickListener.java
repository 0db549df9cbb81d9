/*
 * Receives each touch the RecyclerView passes to its item touch listeners and feeds it to a
 * GestureDetector. When the detector reports a single tap over a row, it calls the listener with
 * that row view and its adapter position.
 */
package com.dorvara.yoga.weight.stickyheadersview.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a RecyclerView row with the row's adapter position. It only watches the
 * touches, so the rows' own click listeners keep working.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	private final OnItemClickListener mListener;
	private final GestureDetector mGestureDetector;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
		mListener = listener;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		View child = rv.findChildViewUnder(e.getX(), e.getY());
		// The detector returns true on the up event that completes a tap, because onSingleTapUp
		// returns true. The position can be RecyclerView.NO_POSITION while the adapter has pending
		// changes.
		if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
			mListener.onItemClick(child, rv.getChildAdapterPosition(child));
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
