/*
 * Draws count dots of radius 4 dp, spaced four radii apart and centred horizontally. setDots sets
 * both the count and the highlighted index.
 */
package com.syvitia.pokerdeluxe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of page dots, the current one highlighted.
 */
public class PageDotView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private int count;
	private int current;

	public PageDotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * getResources().getDisplayMetrics().density;
	}

	public void setDots(int count, int current) {
		this.count = count;
		this.current = current;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is two dot diameters.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (4 * radius), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// x starts where the row is centred. With width 200, radius 4 and count 3, the step is 16
		// and the first x is (200 - 32) / 2 = 84.
		float step = 4 * radius, x = (getWidth() - (count - 1) * step) / 2;
		for (int i = 0; i < count; i++, x += step) {
			// An index outside 0..count-1 leaves every dot grey.
			paint.setColor(i == current ? 0xFFFFFFFF : 0xFF757575);
			canvas.drawCircle(x, getHeight() / 2f, radius, paint);
		}
	}
}
