package com.syvitia.pokerdeluxe.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	/**
	 * A width x height frame: a bgColor rounded rectangle (corner diff) with src centred on it,
	 * inset by radius / 2 and clipped to corner wh.
	 */
	public static Bitmap getRoundedCornerBitmapWithRoundedBackground(Bitmap src, int width, int height,
			int radius, int bgColor, int diff, int wh) {
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(bgColor);
		canvas.drawRoundRect(new RectF(0, 0, width, height), diff, diff, paint);

		RectF inner = new RectF(radius / 2f, radius / 2f, width - radius / 2f, height - radius / 2f);
		Path clip = new Path();
		clip.addRoundRect(inner, wh, wh, Path.Direction.CW);
		canvas.clipPath(clip);
		canvas.drawBitmap(src, null, inner, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/**
	 * A grey copy of src; null for null.
	 */
	public static Bitmap toGrayscale(Bitmap src) {
		if (src == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}

	/**
	 * PNG bytes of bm.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
