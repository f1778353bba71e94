/*
 * Each child is measured and laid out one page width apart, and the pager scrolls its own content
 * instead of moving the children. Touches pass through to the pages until a move goes past the
 * touch slop and is more horizontal than vertical. After that, onTouchEvent drags the content,
 * clamped between the first and last page. On release, a Scroller animates to the chosen page,
 * driven by run() posted once per animation frame. Listeners get each scroll position and then the
 * settled page.
 */
package com.syvitia.pokerdeluxe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages side by side, each child one page as wide as the pager. A horizontal drag or fling snaps
 * to the nearest or the next page. Taps and vertical moves are left to the pages.
 */
public class HorizontalPager extends ViewGroup implements Runnable {

	public interface OnScrollListener {
		void onScroll(int scrollX);

		void onViewScrollFinished(HorizontalPager view, int currentPage);
	}

	private final List<OnScrollListener> listeners = new ArrayList<OnScrollListener>();
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	/**
	 * The page the last snap or jump settled on. Flings count from it, not from the scroll
	 * position.
	 */
	private int currentPage;
	private float downX, downY, lastX;
	private boolean pagesReported;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
	}

	public void addOnScrollListener(OnScrollListener l) {
		listeners.add(l);
	}

	/**
	 * Jumps to the page without animation.
	 */
	public void setCurrentPage(int page) {
		// Ends any running snap first, so its next posted frame only reports the finish instead of
		// scrolling away from the jump.
		scroller.forceFinished(true);
		currentPage = page;
		// Before the first layout getWidth() is 0, so this scrolls to 0. onLayout repeats the jump
		// once the width is known.
		scrollTo(page * getWidth(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec), height = 0;
		// Every page gets exactly the pager's width. The height is the tallest page, within the
		// parent's limits.
		int pageSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			page.measure(pageSpec, heightMeasureSpec);
			height = Math.max(height, page.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getWidth();
		for (int i = 0; i < getChildCount(); i++) {
			// Page i spans i*width to (i+1)*width. With width 480, the third page sits at
			// 960..1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, getChildAt(i).getMeasuredHeight());
		}
		if (changed) {
			// After a size change the scroll is recomputed from the new width, so the same page
			// stays in view.
			setCurrentPage(currentPage);
		}
		// the first layout with pages lets the listeners show the page count
		if (!pagesReported && getChildCount() > 0) {
			pagesReported = true;
			reportFinished();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A down is only recorded. Returning false lets the page underneath receive it, for
		// example as a tap.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			// from here on the drag is the pager's
			lastX = ev.getX();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A down that reaches the pager stops the snap and its pending frame, so the finger
			// catches the page where it is.
			scroller.forceFinished(true);
			removeCallbacks(this);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// max is the scroll position of the last page. With one page or none it is 0.
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			// Content moves opposite to the finger. Moving left by 30 px raises scrollX by 30,
			// clamped to 0..max.
			scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX()))), 0);
			lastX = ev.getX();
			reportScroll();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// Without a fling the nearest page wins. With width 480 and scrollX 250, (250 + 240) /
			// 480 gives page 1.
			int page = (getScrollX() + getWidth() / 2) / getWidth();
			if (Math.abs(velocity) > minFlingVelocity) {
				// A fast fling moves exactly one page from currentPage, whatever the scroll
				// position. Negative (leftward) velocity goes forward.
				page = velocity < 0 ? currentPage + 1 : currentPage - 1;
			}
			snapToPage(page);
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	private void snapToPage(int page) {
		// A fling past either end stays on the end page. With no children, the result becomes 0
		// through the outer max.
		currentPage = Math.max(0, Math.min(getChildCount() - 1, page));
		int dx = currentPage * getWidth() - getScrollX();
		// The duration grows with the distance: 200 ms plus 1 ms per pixel, capped at 600 ms. For
		// example, 150 px takes 350 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, 200 + Math.abs(dx)));
		// Drops any frame already posted, so only one animation chain runs.
		removeCallbacks(this);
		postOnAnimation(this);
	}

	/**
	 * One frame of the snap.
	 */
	@Override
	public void run() {
		// computeScrollOffset advances the Scroller to the current time, and returns false once
		// the scroll has ended or been force-finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			reportScroll();
			postOnAnimation(this);
		} else {
			// The last frame reports the settled page instead of posting another frame.
			reportFinished();
		}
	}

	private void reportScroll() {
		for (OnScrollListener l : listeners) {
			l.onScroll(getScrollX());
		}
	}

	private void reportFinished() {
		for (OnScrollListener l : listeners) {
			l.onViewScrollFinished(this, currentPage);
		}
	}
}
