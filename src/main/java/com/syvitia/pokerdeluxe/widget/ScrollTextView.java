package com.syvitia.pokerdeluxe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * A one-line text that runs from the right edge until it has left on the left.
 */
public class ScrollTextView extends TextView implements Runnable {

	public interface OnScrollCompleteListener {
		void onScrollComplete();
	}

	private static final int FRAME_MS = 16;

	private final float step;
	private OnScrollCompleteListener listener;
	private int times;
	private float x = Float.MAX_VALUE;

	public ScrollTextView(Context context) {
		super(context);
		setSingleLine(true);
		step = 2 * getResources().getDisplayMetrics().density;
	}

	public void setListener(OnScrollCompleteListener l) {
		listener = l;
	}

	/**
	 * Runs the text across times times, then tells the listener.
	 */
	public void startScroll(int times) {
		this.times = times;
		post(this);
	}

	@Override
	public void run() {
		// nothing moves until the view has its width
		if (getWidth() > 0) {
			x = Math.min(x - step, getWidth());
			if (x < -getPaint().measureText(getText().toString())) {
				if (--times <= 0) {
					if (listener != null) {
						listener.onScrollComplete();
					}
					return;
				}
				x = getWidth();
			}
			invalidate();
		}
		postDelayed(this, FRAME_MS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		canvas.drawText(getText().toString(), x, getBaseline(), paint);
	}
}
