package com.syvitia.pokerdeluxe.modules.gift_shop;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Gift icons decoded once per id. clearCache only drops the references and recycles nothing,
 * because views may still draw the old bitmaps.
 */
public class GiftBitmapCache {
	private static GiftBitmapCache instance = new GiftBitmapCache();

	private Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

	public static GiftBitmapCache getInstance() {
		return instance;
	}

	/**
	 * Null for an unknown gift; a null result is not cached.
	 */
	public Bitmap getBitmap(int id, Context context) {
		Bitmap bm = bitmaps.get(id);
		if (bm == null) {
			bm = GiftShopTemplate.createGiftShopItemBitmap(id);
			if (bm != null) {
				bitmaps.put(id, bm);
			}
		}
		return bm;
	}

	public void clearCache() {
		bitmaps.clear();
	}
}
