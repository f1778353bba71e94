/*
 * Keeps one shared instance with room sizes, points, colours and the dealer bitmap. The static
 * fields start with unscaled defaults, and initialize overwrites them from the display metrics, so
 * other code should read them only after initialize has run.
 */
package com.syvitia.pokerdeluxe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.syvitia.pokerdeluxe.modules.graphics.Vector2;

/**
 * Sizes, points, colours and bitmaps of the game room, scaled to the screen in initialize.
 */
public class GameResMgr {
	private static GameResMgr instance = new GameResMgr();

	public static final Vector2 VECTOR_ZERO = new Vector2(0, 0);
	/**
	 * Where floating texts end, relative to their seat.
	 */
	public static Vector2 FLOATING_TEXT_OFFSET = new Vector2(0, -60);
	/**
	 * Table centre, above the community cards.
	 */
	public static Vector2 roomHintPoint = new Vector2(0, 0);
	/**
	 * This is the same object as roomHintPoint, not a copy, and it must be reassigned whenever
	 * roomHintPoint gets a new object.
	 */
	public static Vector2 winnerCardTypePoint = roomHintPoint;

	public static float textSizeTiny = 12, textSizeMedium = 16, textSizeBig = 20, textSizeBiger = 26;
	public static Typeface typeFaceHelveticalBold = Typeface.DEFAULT_BOLD;

	public static final int colorGold = 0xFFFFC933;
	/**
	 * An alpha of 0xD9 is 217 out of 255.
	 */
	public static final int colorBlack85 = 0xD9000000;
	public static final int colorWhile = Color.WHITE;
	public static final int colorGray = 0xFF9E9E9E;

	public Bitmap bmpDealerGirl;

	public static GameResMgr getInstance() {
		return instance;
	}

	/**
	 * Returns false only when the dealer picture cannot be decoded.
	 */
	public boolean initialize(Context context, WindowManager windowMgr) {
		DisplayMetrics dm = new DisplayMetrics();
		windowMgr.getDefaultDisplay().getMetrics(dm);
		// The window size goes to MyApplication first, before any derived value, so it is stored
		// even when decoding the bitmap fails.
		MyApplication.getInstance().setWinSize(dm.widthPixels, dm.heightPixels);

		// The offset is converted from density-independent units to pixels: at density 2 it
		// becomes (0, -120).
		FLOATING_TEXT_OFFSET = new Vector2(0, -60 * dm.density);
		// On a 1080x1920 screen this is (540, 768): halfway across and 40% of the way down.
		roomHintPoint = new Vector2(dm.widthPixels / 2f, dm.heightPixels * 0.4f);
		// Without this, winnerCardTypePoint would still point to the old default object.
		winnerCardTypePoint = roomHintPoint;

		// scaledDensity also follows the user's font size: at 1.5, 12 becomes 18 pixels.
		textSizeTiny = 12 * dm.scaledDensity;
		textSizeMedium = 16 * dm.scaledDensity;
		textSizeBig = 20 * dm.scaledDensity;
		textSizeBiger = 26 * dm.scaledDensity;

		// The bitmap is decoded only once, so calling initialize again rescales the values but
		// reuses it.
		if (bmpDealerGirl == null) {
			bmpDealerGirl = BitmapFactory.decodeResource(context.getResources(), R.drawable.dealer);
		}
		return bmpDealerGirl != null;
	}
}
