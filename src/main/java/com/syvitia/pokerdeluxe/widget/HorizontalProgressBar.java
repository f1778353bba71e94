/*
 * Draws a rounded grey track and a green fill as wide as getWidth() times progress over 100. The
 * corner radius is half the height, so both ends are round.
 */
package com.syvitia.pokerdeluxe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar filled to progress out of 100.
 */
public class HorizontalProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public HorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		// Values outside 0..100 are clamped, so 150 draws full and -5 draws empty.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		paint.setColor(0xFF424242);
		canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
		paint.setColor(0xFF43A047);
		// The 100f keeps the division in floats. Width 301 at 45 gives 135.45, where integer
		// division would give 135.
		canvas.drawRoundRect(0, 0, getWidth() * progress / 100f, getHeight(), r, r, paint);
	}
}
