package com.syvitia.pokerdeluxe.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class RenderUtil {

	/**
	 * Draws bmp centred on (x, y); a null bitmap draws nothing.
	 */
	public static void drawBitmapCenter(Canvas canvas, Bitmap bmp, float x, float y) {
		if (bmp != null) {
			canvas.drawBitmap(bmp, x - bmp.getWidth() / 2f, y - bmp.getHeight() / 2f, null);
		}
	}
}
