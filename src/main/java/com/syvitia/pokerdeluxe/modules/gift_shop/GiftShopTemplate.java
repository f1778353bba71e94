package com.syvitia.pokerdeluxe.modules.gift_shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvitia.pokerdeluxe.util.DebugUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gift table from assets/gift_shop.txt. Each line is tab-separated: id, tab type (0 food,
 * 1 luxury, 2 smoke, 3 entertainment), name, chips price, golds price. A gift id is also its item
 * type, and its icon is the drawable gift_<id>.
 */
public class GiftShopTemplate {

	public static class GiftShopItemTemplate {
		public int id;
		public String name;
		// exactly one of the two prices is above 0
		public long chips;
		public long golds;
	}

	private static Context context;
	private static Map<Integer, GiftShopItemTemplate> items = new HashMap<Integer, GiftShopItemTemplate>();
	// tab type to the ids of that tab in display order
	private static Map<Integer, List<Integer>> typeItems = new HashMap<Integer, List<Integer>>();

	/**
	 * Loads the table on the first call only.
	 */
	public static void initialize(Context ctx) {
		if (context != null) {
			return;
		}
		context = ctx.getApplicationContext();

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("gift_shop.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				GiftShopItemTemplate item = new GiftShopItemTemplate();
				item.id = Integer.parseInt(fields[0]);
				item.name = fields[2];
				item.chips = Long.parseLong(fields[3]);
				item.golds = Long.parseLong(fields[4]);
				items.put(item.id, item);

				int type = Integer.parseInt(fields[1]);
				if (!typeItems.containsKey(type)) {
					typeItems.put(type, new ArrayList<Integer>());
				}
				typeItems.get(type).add(item.id);
			}
			reader.close();
		} catch (Exception e) {
			DebugUtil.error("gift_shop.txt: %s", e.getMessage());
		}
	}

	public static GiftShopItemTemplate findGiftShopItemData(int id) {
		return items.get(id);
	}

	/**
	 * Null for a type with no gifts.
	 */
	public static int[] getItemsByType(int type) {
		List<Integer> ids = typeItems.get(type);
		if (ids == null) {
			return null;
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	/**
	 * Decodes a new icon; null for an unknown gift.
	 */
	public static Bitmap createGiftShopItemBitmap(int itemType) {
		if (!items.containsKey(itemType)) {
			return null;
		}
		int resId = context.getResources().getIdentifier("gift_" + itemType, "drawable", context.getPackageName());
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
