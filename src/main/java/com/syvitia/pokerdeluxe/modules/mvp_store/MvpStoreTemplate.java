package com.syvitia.pokerdeluxe.modules.mvp_store;

import android.content.Context;

import com.syvitia.pokerdeluxe.R;

/**
 * One MVP level of the store; the table covers levels 1..5 (array mvp_store_names).
 */
public class MvpStoreTemplate {

	private static MvpStoreTemplate[] items = new MvpStoreTemplate[0];

	public String name;

	public static void initialize(Context context) {
		String[] names = context.getResources().getStringArray(R.array.mvp_store_names);
		items = new MvpStoreTemplate[names.length];
		for (int i = 0; i < names.length; i++) {
			items[i] = new MvpStoreTemplate();
			items[i].name = names[i];
		}
	}

	/**
	 * Null for a level outside the table.
	 */
	public static MvpStoreTemplate findMvpStoreItemData(int vipLevel) {
		if (vipLevel < 1 || vipLevel > items.length) {
			return null;
		}
		return items[vipLevel - 1];
	}
}
