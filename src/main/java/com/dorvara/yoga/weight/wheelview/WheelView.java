/*
 * Shows a vertical wheel of adapter texts, optionally cyclic, with one current item centred; a
 * drag, a fling or scroll() moves it, and it always settles on a whole item afterwards. The
 * GestureDetector's scroll callback feeds doScroll directly. Flings and scroll() become a
 * ValueAnimator built by startScroll, which feeds doScroll the change between frames. Only
 * doScroll moves currentItem and scrollingOffset, and onDraw only reads them. Any animation that
 * ends uncancelled calls justify, which starts one short animation to a whole item; stopScrolling
 * cancels a running animation before a new gesture or animation begins.
 */
package com.dorvara.yoga.weight.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Vertical wheel of the items of a NumericWheelAdapter. The current item sits in the middle; it is
 * moved by dragging, by a fling, or by scroll(). A scroll always ends settled on a whole item.
 * Scrolling the content down by one item height moves to the previous item.
 */
public class WheelView extends View {

	/**
	 * Duration in milliseconds of the settling animation that justify starts.
	 */
	private static final int JUSTIFY_DURATION = 200;
	/**
	 * Two gradient stops for the top and bottom shadows; both drawables share this array and
	 * differ only in orientation.
	 */
	private static final int[] SHADOW_COLORS = new int[] { 0xFF111111, 0x00AAAAAA };

	private NumericWheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private boolean drawShadows = true;
	private Interpolator interpolator = new DecelerateInterpolator();
	// 当前项相对中心的偏移（像素），向下为正
	private int scrollingOffset;
	/**
	 * The running scroll animation, or null. stopScrolling and the end listener clear it, so a
	 * non-null value tells onTouchEvent that a fling is still moving the wheel.
	 */
	private ValueAnimator animator;
	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector gestureDetector;
	private Scroller flingScroller;
	private GradientDrawable topShadow, bottomShadow;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		flingScroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				stopScrolling();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous finger position minus the current one, so its negation
				// is positive when the finger moves down, which moves the content towards earlier
				// items.
				doScroll(Math.round(-distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The Scroller only computes how far and how long a fling would run from the start
				// velocity; startScroll replays that distance with this view's interpolator, and
				// the wide bounds keep the end position from being clipped.
				flingScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				startScroll(flingScroller.getFinalY(), flingScroller.getDuration());
				return true;
			}
		});
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		paint.setTextSize(adapter.getTextSize());
		paint.setColor(adapter.getTextColor());
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		// Counts below one become one, which also keeps getItemHeight from dividing by zero.
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
		invalidate();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/** Interpolator of the scroll() animation and of flings. */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	/** Height of one item in pixels, 0 while the view is not laid out. */
	public int getItemHeight() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: 250 pixels of content with 5 visible items gives 50; any remainder pixels stay
		// unused.
		return height > 0 ? height / visibleItems : 0;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Shows the item at once, without animation. */
	public void setCurrentItem(int index) {
		stopScrolling();
		int count = getItemsCount();
		if (count > 0) {
			// Cyclic wheels wrap and others clamp: with 5 items, -1 becomes 4 when cyclic and 0
			// otherwise. With no items the index is kept as given.
			index = cyclic ? wrap(index, count) : Math.max(0, Math.min(index, count - 1));
		}
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
	}

	/**
	 * Scrolls the content down by itemsToScroll items of itemHeight pixels over timeMs, so the
	 * current item goes back by itemsToScroll, then settles on the nearest item.
	 */
	public void scroll(int itemsToScroll, int itemHeight, int timeMs) {
		// The distance is measured from the last whole item, so the wheel lands exactly
		// itemsToScroll items away: with 40-pixel items, offset 10 and itemsToScroll 2, it
		// animates 70 pixels, 80 in total from the whole item.
		startScroll(itemsToScroll * itemHeight - scrollingOffset, timeMs);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		// Java's % keeps the sign of the dividend, so adding count and taking % again maps
		// negatives into range: wrap(-1, 5) is (-1 + 5) % 5 = 4.
		return (index % count + count) % count;
	}

	private void startScroll(int distance, int timeMs) {
		// Cancelling first keeps two animations from feeding doScroll at once.
		stopScrolling();
		final ValueAnimator anim = ValueAnimator.ofInt(0, distance);
		anim.setDuration(Math.max(0, timeMs));
		anim.setInterpolator(interpolator);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			// Animated values are cumulative from 0, so only the change since the last frame is
			// passed on; doScroll then moves currentItem whenever a whole item height is crossed.
			private int last;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				doScroll(value - last);
				last = value;
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			// A cancel also delivers onAnimationEnd, so this flag keeps a stopped animation from
			// starting a settling one.
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// stopScrolling clears the field before cancelling, and startScroll may already
				// have stored a newer animation, so only the animation that is still current
				// resets it.
				if (animator == anim) {
					animator = null;
				}
				if (!canceled) {
					justify();
				}
			}
		});
		animator = anim;
		anim.start();
	}

	private void stopScrolling() {
		if (animator != null) {
			ValueAnimator anim = animator;
			// Cleared before cancel, so the end listener, which runs during the cancel, sees that
			// this animation is no longer current.
			animator = null;
			anim.cancel();
		}
		flingScroller.forceFinished(true);
	}

	/** Moves a part-way offset to the nearest whole item. */
	private void justify() {
		int itemHeight = getItemHeight();
		if (itemHeight == 0 || scrollingOffset == 0) {
			return;
		}
		int offset = scrollingOffset;
		int distance;
		// Past half an item the wheel moves on to the neighbouring item; otherwise it returns to
		// this one. With 40-pixel items, offset 25 animates +15 and doScroll then steps to the
		// previous item at offset 0; offset -25 animates -15; offset 10 animates -10.
		if (Math.abs(offset) > itemHeight / 2) {
			distance = offset > 0 ? itemHeight - offset : -itemHeight - offset;
		} else {
			distance = -offset;
		}
		// When this animation ends uncancelled it calls justify again, which returns at once
		// because the offset is then 0.
		startScroll(distance, JUSTIFY_DURATION);
	}

	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		if (itemHeight == 0 || count == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates towards zero, so the offset keeps its sign and stays within
		// one item height. Offset 30 plus delta 25 gives 55: one step to the previous item with 15
		// left. Offset -10 plus delta -35 gives -45: one step to the next item with -5 left.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		scrollingOffset -= steps * itemHeight;
		if (cyclic) {
			pos = wrap(pos, count);
		} else if (pos < 0 || (pos == 0 && scrollingOffset > 0)) {
			pos = 0;
			scrollingOffset = 0;
		} else if (pos > count - 1 || (pos == count - 1 && scrollingOffset < 0)) {
			pos = count - 1;
			scrollingOffset = 0;
		}
		currentItem = pos;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets a disabled or empty wheel pass its touches on.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
			// 拖动期间不让外层列表抢走事件
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		// A fling has just started an animation that justifies when it ends, so a lift settles the
		// wheel directly only when nothing is animating.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && animator == null) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int textWidth = 0;
		// The width fits the widest item text, and the height gives each visible item one font
		// line.
		for (int i = 0; i < getItemsCount(); i++) {
			textWidth = Math.max(textWidth, (int) Math.ceil(paint.measureText(adapter.getItemText(i))));
		}
		int width = getPaddingLeft() + getPaddingRight() + textWidth;
		int height = getPaddingTop() + getPaddingBottom() + (fm.bottom - fm.top) * visibleItems;
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		if (itemHeight == 0 || count == 0) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float centerX = (left + right) / 2f;
		// Subtracting half of ascent plus descent centres the glyphs on the middle line, and the
		// offset shifts every row with the scroll.
		float baseline = (top + bottom) / 2f + scrollingOffset - (fm.ascent + fm.descent) / 2;
		// 中心项上下各多画一项，滚动时露出的部分也有内容
		int range = visibleItems / 2 + 1;
		for (int i = -range; i <= range; i++) {
			// Non-cyclic indices may run past either end here; they go to getItemText as they are,
			// and a null result draws nothing.
			int index = cyclic ? wrap(currentItem + i, count) : currentItem + i;
			String text = adapter.getItemText(index);
			if (text != null) {
				canvas.drawText(text, centerX, baseline + i * itemHeight, paint);
			}
		}
		canvas.restore();
		if (drawShadows) {
			// The shadows are drawn after the clip is restored, on top of the text, and each
			// covers a third of the content height at its edge.
			int shadowHeight = (bottom - top) / 3;
			topShadow.setBounds(left, top, right, top + shadowHeight);
			topShadow.draw(canvas);
			bottomShadow.setBounds(left, bottom - shadowHeight, right, bottom);
			bottomShadow.draw(canvas);
		}
	}
}
