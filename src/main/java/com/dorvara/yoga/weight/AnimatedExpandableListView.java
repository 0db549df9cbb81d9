package com.dorvara.yoga.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView whose groups can open and close with an animation. While a group animates,
 * its children from the first visible one on are drawn by one stand-in row whose height grows or
 * shrinks. The adapter must extend AnimatedExpandableListAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	/**
	 * Milliseconds for each open or close.
	 */
	private static final int ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof AnimatedExpandableListAdapter) {
			this.adapter = (AnimatedExpandableListAdapter) adapter;
			// getChildView needs parent for the divider and for collapsing at the end. With any
			// other adapter type nothing is animated.
			this.adapter.parent = this;
		}
	}

	/** The group row's view when it is on screen and not at the bottom edge, else null. */
	private View visibleGroupView(int groupPos) {
		int flatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
		int childIndex = flatPos - getFirstVisiblePosition();
		// -1 means the group is not in the flat list. childIndex counts from the first row on
		// screen.
		if (flatPos == -1 || childIndex < 0 || childIndex >= getChildCount()) {
			return null;
		}
		View v = getChildAt(childIndex);
		// A group row that reaches the bottom edge has no visible children to animate.
		return v.getBottom() >= getHeight() ? null : v;
	}

	/** Expands the group, animated when its row is on screen (children would be seen). */
	public boolean expandGroupWithAnimation(int groupPos) {
		if (adapter != null && visibleGroupView(groupPos) != null) {
			adapter.startAnimation(groupPos, true, 0);
		}
		return expandGroup(groupPos);
	}

	/** Collapses the group, animated when its row is on screen. */
	public boolean collapseGroupWithAnimation(int groupPos) {
		if (adapter == null || visibleGroupView(groupPos) == null) {
			return collapseGroup(groupPos);
		}
		// Only the children from the first one on screen need to be animated away.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int firstChild = getPackedPositionChild(packed);
		// When the first row on screen is the group row or belongs to another group, the animation
		// starts from child 0.
		if (firstChild == -1 || getPackedPositionGroup(packed) != groupPos) {
			firstChild = 0;
		}
		adapter.startAnimation(groupPos, false, firstChild);
		// The group stays expanded until onAnimationEnd collapses it, so isGroupExpanded is still
		// true here.
		adapter.notifyDataSetChanged();
		return isGroupExpanded(groupPos);
	}

	/**
	 * Adapter base: subclasses give their children through getRealChildView/getRealChildrenCount;
	 * this class swaps in the animated stand-in row while a group opens or closes.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		private static final int TYPE_DUMMY = 0;
		private static final int TYPE_REAL = 1;

		private final SparseArray<GroupInfo> groupInfo = new SparseArray<GroupInfo>();
		private AnimatedExpandableListView parent;

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		private GroupInfo info(int groupPosition) {
			GroupInfo info = groupInfo.get(groupPosition);
			if (info == null) {
				info = new GroupInfo();
				groupInfo.put(groupPosition, info);
			}
			return info;
		}

		void startAnimation(int groupPosition, boolean expanding, int firstChildPosition) {
			GroupInfo info = info(groupPosition);
			info.animating = true;
			info.expanding = expanding;
			info.firstChildPosition = firstChildPosition;
		}

		private void stopAnimation(int groupPosition) {
			info(groupPosition).animating = false;
		}

		@Override
		public int getChildTypeCount() {
			return 2;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			GroupInfo info = info(groupPosition);
			return info.animating && childPosition == info.firstChildPosition ? TYPE_DUMMY : TYPE_REAL;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			GroupInfo info = info(groupPosition);
			return info.animating ? info.firstChildPosition + 1 : getRealChildrenCount(groupPosition);
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			final GroupInfo info = info(groupPosition);
			if (!info.animating || childPosition < info.firstChildPosition) {
				return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			}
			final DummyView dummy;
			if (convertView instanceof DummyView) {
				dummy = (DummyView) convertView;
			} else {
				dummy = new DummyView(parent.getContext());
				dummy.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			}
			// The list rebinds rows on every layout, and each animation frame requests one. The
			// same info means this row already runs that animation, so it is returned untouched.
			if (dummy.animating == info) {
				return dummy;
			}
			final AnimatedExpandableListView list = this.parent;
			dummy.clearViews();
			dummy.setDivider(list.getDivider(), list.getDividerHeight());
			int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
			int totalHeight = 0;
			int count = getRealChildrenCount(groupPosition);
			for (int i = info.firstChildPosition; i < count; i++) {
				View child = getRealChildView(groupPosition, i, i == count - 1, null, parent);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				// A fixed height from the layout params is kept; anything else is measured at its
				// natural height.
				int heightSpec = lp != null && lp.height > 0
						? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
						: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				child.measure(widthSpec, heightSpec);
				child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
				dummy.addFakeView(child);
				totalHeight += child.getMeasuredHeight() + list.getDividerHeight();
				if (totalHeight >= parent.getHeight()) {
					// Rows below the screen are not drawn; their height is estimated from the rest.
					int done = i - info.firstChildPosition + 1;
					// E.g. rows 0 to 4 measure 1000 px in a group of 20 rows: 15 * 200 = 3000
					// more, 4000 in all.
					totalHeight += (count - 1 - i) * (totalHeight / done);
					break;
				}
			}
			// Expanding grows from 0 to the full height; collapsing shrinks from it to 0.
			int from = info.expanding ? 0 : totalHeight;
			int to = info.expanding ? totalHeight : 0;
			Animation animation = new ExpandAnimation(dummy, from, to);
			animation.setDuration(ANIMATION_DURATION);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Cleared so that a later animation of the same group can start on this
					// recycled row.
					dummy.animating = null;
					stopAnimation(groupPosition);
					if (!info.expanding) {
						// The group is collapsed only now, so its rows stay on screen while they
						// shrink.
						list.collapseGroup(groupPosition);
					}
					// Rebinds the group with its real children, now that animating is false.
					notifyDataSetChanged();
				}
			});
			dummy.animating = info;
			// The start height is set before the first frame, so the row never shows its previous
			// height.
			dummy.getLayoutParams().height = from;
			dummy.startAnimation(animation);
			return dummy;
		}
	}

	private static class GroupInfo {
		boolean animating;
		boolean expanding;
		int firstChildPosition;
	}

	/** Stand-in row that draws the real child rows one under another, cut to its own height. */
	private static class DummyView extends View {
		private final List<View> views = new ArrayList<View>();
		private Drawable divider;
		private int dividerHeight;
		/** The animation now running on this row, so a rebind does not start it again. */
		GroupInfo animating;

		DummyView(Context context) {
			super(context);
		}

		void setDivider(Drawable divider, int dividerHeight) {
			this.divider = divider;
			this.dividerHeight = dividerHeight;
		}

		void addFakeView(View v) {
			views.add(v);
		}

		void clearViews() {
			views.clear();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.save();
			for (View v : views) {
				v.draw(canvas);
				// Each child is drawn at the top, then the canvas moves down past it and its
				// divider. What lies below the row's current height is cut off.
				canvas.translate(0, v.getMeasuredHeight());
				if (divider != null) {
					divider.setBounds(0, 0, getWidth(), dividerHeight);
					divider.draw(canvas);
				}
				canvas.translate(0, dividerHeight);
			}
			canvas.restore();
		}
	}

	/** Moves a row's height from one value to another. */
	private static class ExpandAnimation extends Animation {
		private final View view;
		private final int from;
		private final int delta;

		ExpandAnimation(View view, int from, int to) {
			this.view = view;
			this.from = from;
			this.delta = to - from;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// interpolatedTime runs from 0 to 1; from 0 to 600 at 0.5 gives 300.
			view.getLayoutParams().height = from + (int) (delta * interpolatedTime);
			// The new height takes effect only on the next layout.
			view.requestLayout();
		}
	}
}
