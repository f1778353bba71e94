/*
 * Holds a value clamped to 0..100 and draws a grey track, a green fill up to a round amber thumb,
 * and optionally a white text row above. Touch positions map straight to values through
 * setProgress, so dragging notifies the listener only when the whole-number value changes. The
 * text comes from the caller through setTextHint, and the bar never writes the value itself.
 */
package com.syvitia.pokerdeluxe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar from 0 to 100 with an optional value label over the thumb.
 */
public class HorizontalProgressSeekBar extends View {

	public interface HorizontalProgressSeekBarListener {
		void onProgressChanged(int progress);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 24 dp, the height of the bar area below the hint row.
	 */
	private final float thumbSize;
	private HorizontalProgressSeekBarListener listener;
	private int progress;
	private String hint = "";
	private boolean showHint = true;

	public HorizontalProgressSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		thumbSize = 24 * density;
		paint.setTextSize(14 * density);
		paint.setTypeface(HelveticaTextView.boldFace());
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListener(HorizontalProgressSeekBarListener l) {
		listener = l;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Clamps to 0..100 and notifies the listener when the value changes.
	 */
	public void setProgress(int p) {
		int old = progress;
		setProgressWithoutNotify(p);
		// The comparison happens after clamping, so setting 120 on a bar already at 100 sends
		// nothing.
		if (progress != old && listener != null) {
			listener.onProgressChanged(progress);
		}
	}

	public void setProgressWithoutNotify(int p) {
		progress = Math.max(0, Math.min(100, p));
		invalidate();
	}

	public void hideHint() {
		showHint = false;
		// Needs a new layout, not only a redraw, because the measured height loses the hint row.
		requestLayout();
	}

	public void setTextHint(String text) {
		hint = text;
		invalidate();
	}

	private float hintHeight() {
		// The hint row is 1.4 text sizes tall, which leaves room for text drawn with its baseline
		// at one text size.
		return showHint ? paint.getTextSize() * 1.4f : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (hintHeight() + thumbSize), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float top = hintHeight();
		// r is half the height left under the hint. The track runs from r to width minus r, so the
		// thumb never leaves the view.
		float r = (getHeight() - top) / 2, y = top + r;
		// With width 300, r 12 and progress 50, the thumb centre is at 12 + 276 * 50 / 100 = 150.
		float x = r + (getWidth() - 2 * r) * progress / 100;
		paint.setColor(0xFF424242);
		canvas.drawRect(r, y - r / 3, getWidth() - r, y + r / 3, paint);
		paint.setColor(0xFF43A047);
		canvas.drawRect(r, y - r / 3, x, y + r / 3, paint);
		paint.setColor(0xFFFFC107);
		canvas.drawCircle(x, y, r, paint);
		if (showHint) {
			// kept inside the view at both ends
			float half = paint.measureText(hint) / 2;
			paint.setColor(0xFFFFFFFF);
			canvas.drawText(hint, Math.max(half, Math.min(getWidth() - half, x)), paint.getTextSize(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float r = (getHeight() - hintHeight()) / 2;
		// This is the inverse of the thumb position. On that bar, x 150 gives round(138 * 100 /
		// 276) = 50, and points beyond either end clamp to 0 or 100.
		setProgress(Math.round((event.getX() - r) * 100 / (getWidth() - 2 * r)));
		// Keeps parents such as a pager or scroll view from taking over the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}
}
