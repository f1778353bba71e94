/*
 * Reads the two labels from the XML attributes once, with missing ones as empty text, and draws
 * two equal halves with the chosen one gold. The state is one boolean that only performClick
 * flips, so a tap and a direct performClick call both toggle it. Either way the listener is
 * notified before the normal click handling runs.
 */
package com.syvitia.pokerdeluxe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-position toggle; it starts on the right. The left label is android:textOn, the right
 * one android:textOff. A tap moves it to the other side.
 */
public class SwitchView extends View {

	public interface OnSwitchValueChangeListener {
		void onSwitchValueChange(SwitchView view, boolean isLeft);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String[] labels = new String[2];
	private OnSwitchValueChangeListener listener;
	private boolean left;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 of the TypedArray is textOn and index 1 is textOff, matching labels[0] on the
		// left and labels[1] on the right.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.textOn, android.R.attr.textOff });
		for (int i = 0; i < labels.length; i++) {
			String label = a.getString(i);
			labels[i] = label == null ? "" : label;
		}
		a.recycle();
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		paint.setTypeface(HelveticaTextView.boldFace());
		paint.setTextAlign(Paint.Align.CENTER);
		// Clickable, so a tap reaches performClick.
		setClickable(true);
	}

	public void setListener(OnSwitchValueChangeListener l) {
		listener = l;
	}

	public boolean isCheckLeft() {
		return left;
	}

	@Override
	public boolean performClick() {
		// Toggles first, so the listener receives the new side.
		left = !left;
		invalidate();
		if (listener != null) {
			listener.onSwitchValueChange(this, left);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float size = paint.getTextSize();
		// Each half fits the longer label plus one text size of margin on both sides.
		float half = Math.max(paint.measureText(labels[0]), paint.measureText(labels[1])) + 2 * size;
		setMeasuredDimension(resolveSize((int) (2 * half), widthMeasureSpec), resolveSize((int) (2 * size), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// ascent is negative, so this baseline centres the text vertically.
		float half = getWidth() / 2f, baseline = (getHeight() - paint.ascent() - paint.descent()) / 2;
		for (int i = 0; i < 2; i++) {
			// the chosen side is gold, the other grey
			paint.setColor((i == 0) == left ? 0xFFFFA000 : 0xFF616161);
			canvas.drawRect(i * half, 0, (i + 1) * half, getHeight(), paint);
			paint.setColor(0xFFFFFFFF);
			canvas.drawText(labels[i], i * half + half / 2, baseline, paint);
		}
	}
}
