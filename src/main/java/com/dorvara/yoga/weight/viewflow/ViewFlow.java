/*
 * Pages through an adapter while keeping at most three child views: the current page and its
 * neighbours, laid side by side one width apart. The view scrolls so the current page fills it.
 * reload builds this window and runs from setAdapter, setSelection, data changes and the end of
 * each snap. A drag moves the scroll position; on release snapToScreen starts a Scroller,
 * computeScroll follows it, then reloads around the page where it landed. Child i always holds
 * adapter position mFirst + i.
 */
package com.dorvara.yoga.weight.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Horizontal pager over the views of an adapter, one page the width of the view. Only the current
 * page and its two neighbours are kept as children; a swipe snaps to the next or previous page.
 * The ViewSwitchListener hears of every page that becomes current.
 */
public class ViewFlow extends AdapterView<Adapter> {

	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;

	/** Told when a page becomes the current one. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private ViewSwitchListener mViewSwitchListener;
	// 已加载的页面，对应适配器位置 mFirst 起
	private final ArrayList<View> mLoaded = new ArrayList<View>();
	/**
	 * Adapter position of child 0. mCurrent - mFirst is the current page's child index: 0 on the
	 * first page, 1 otherwise.
	 */
	private int mFirst;
	private int mCurrent;
	/**
	 * Child index a snap is heading for, or INVALID_SCREEN; computeScroll turns it into an adapter
	 * position once the Scroller finishes.
	 */
	private int mNextScreen = INVALID_SCREEN;
	/**
	 * Set by reload so the next onLayout scrolls to the current page again, since getWidth() may
	 * still be 0 when reload runs before the first layout.
	 */
	private boolean mPendingScroll;
	private boolean mDragging;
	private float mLastX;
	private int mTouchSlop;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	/**
	 * Any data change reloads around the current page with fresh views from the adapter, clamping
	 * the page if the count shrank.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reload(mCurrent, true);
		}

		@Override
		public void onInvalidated() {
			reload(mCurrent, true);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		reload(0, true);
	}

	@Override
	public View getSelectedView() {
		int index = mCurrent - mFirst;
		return index >= 0 && index < mLoaded.size() ? mLoaded.get(index) : null;
	}

	@Override
	public void setSelection(int position) {
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		reload(position, false);
	}

	/**
	 * Makes position (clamped) the current page and loads it with its neighbours. Pages already
	 * loaded are kept unless rebind asks for fresh views from the adapter.
	 */
	private void reload(int position, boolean rebind) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Views loaded earlier are kept by adapter position, so pages still inside the new window
		// can be reused and leftovers offered to the adapter as convertView.
		SparseArray<View> old = new SparseArray<View>();
		for (int i = 0; i < mLoaded.size(); i++) {
			old.put(mFirst + i, mLoaded.get(i));
		}
		removeAllViewsInLayout();
		mLoaded.clear();
		// With count 0 this gives mCurrent 0 and last -1, so no page is loaded. Example: count 5,
		// position 4 gives mFirst 3 and last 4, so two pages load; position 2 loads pages 1 to 3.
		mCurrent = Math.max(0, Math.min(position, count - 1));
		mFirst = Math.max(0, mCurrent - 1);
		int last = Math.min(count - 1, mCurrent + 1);
		for (int p = mFirst; p <= last; p++) {
			View view = old.get(p);
			old.remove(p);
			// With rebind every page is asked from the adapter again, getting its old view or any
			// leftover as convertView; without it, only positions not loaded before are.
			if (view == null || rebind) {
				View convert = view;
				if (convert == null && old.size() > 0) {
					convert = old.valueAt(0);
					old.removeAt(0);
				}
				view = mAdapter.getView(p, convert, this);
			}
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout does not request a layout for each child; the single requestLayout
			// below covers them all.
			addViewInLayout(view, -1, lp, true);
			mLoaded.add(view);
		}
		mPendingScroll = true;
		scrollTo((mCurrent - mFirst) * getWidth(), 0);
		requestLayout();
		invalidate();
		if (count > 0 && mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(getSelectedView(), mCurrent);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every page is measured exactly as wide as this view; the height is the tallest page,
		// resolved against the spec.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, i * width + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		// The re-scroll waits while a snap runs or a finger drags, so it never jumps the page in
		// the middle of a gesture.
		if ((mPendingScroll || changed) && mScroller.isFinished() && !mDragging) {
			mPendingScroll = false;
			scrollTo((mCurrent - mFirst) * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			// A touch that lands while a snap is still running is taken at once, so the moving
			// page can be caught.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Once the horizontal move passes the touch slop, returning true takes the rest of the
		// gesture from the page children.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		track(ev);
		int width = getWidth();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mNextScreen = INVALID_SCREEN;
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mLastX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				int x = getScrollX() + (int) (mLastX - ev.getX());
				mLastX = ev.getX();
				// The scroll follows the finger but stays between the first and last loaded page.
				scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * width)), 0);
				// Stops ancestors, such as a scrolling parent, from intercepting the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Units of 1000 give pixels per second, to compare with SNAP_VELOCITY. A fast fling to
			// the right goes to the previous page and to the left the next one. A slower release
			// goes to the nearest page: width 400 and scrollX 620 give (620 + 200) / 400 = 2.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			int screen = mCurrent - mFirst;
			if (velocity > SNAP_VELOCITY && screen > 0) {
				snapToScreen(screen - 1);
			} else if (velocity < -SNAP_VELOCITY && screen < getChildCount() - 1) {
				snapToScreen(screen + 1);
			} else {
				snapToScreen((getScrollX() + width / 2) / width);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToScreen((getScrollX() + width / 2) / width);
			endDrag();
			break;
		}
		return true;
	}

	private void track(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void snapToScreen(int screen) {
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		mNextScreen = screen;
		int dx = screen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a 400 px snap takes 400
		// ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame moves to its current x and asks for another frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			int position = mFirst + mNextScreen;
			mNextScreen = INVALID_SCREEN;
			// Snapping back to the same page needs no reload; otherwise the window is rebuilt
			// around the new page, which also calls onSwitched.
			if (position != mCurrent) {
				// 新的当前页两侧重新加载
				reload(position, false);
			}
		}
	}
}
