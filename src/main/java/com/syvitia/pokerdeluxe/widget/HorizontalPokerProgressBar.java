package com.syvitia.pokerdeluxe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading bar of the welcome screen, progress 0..1000. While pokers are being created a few
 * cards run at the edge of the fill. Progress and stop come from a worker thread.
 */
public class HorizontalPokerProgressBar extends View {

	private static final int MAX = 1000;
	private static final int POKERS = 3;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private volatile int progress;
	private volatile boolean creatingPokers = true;

	public HorizontalPokerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	public void stopCreatePokers() {
		creatingPokers = false;
		postInvalidate();
	}

	public void reset() {
		progress = 0;
		creatingPokers = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float edge = w * Math.min(progress, MAX) / MAX;
		paint.setColor(0xFF424242);
		canvas.drawRect(0, h / 3, w, h * 2 / 3, paint);
		paint.setColor(0xFF43A047);
		canvas.drawRect(0, h / 3, edge, h * 2 / 3, paint);
		if (!creatingPokers) {
			return;
		}
		// the cards run with the edge of the fill
		float cardW = h * 0.6f;
		for (int i = 1; i <= POKERS && edge - i * cardW * 1.5f >= 0; i++) {
			float x = edge - i * cardW * 1.5f;
			paint.setColor(0xFFFFFFFF);
			canvas.drawRoundRect(x, h * 0.1f, x + cardW, h * 0.9f, 3, 3, paint);
			paint.setColor(0xFFC62828);
			canvas.drawRect(x + cardW / 4, h * 0.3f, x + cardW * 3 / 4, h * 0.7f, paint);
		}
	}
}
