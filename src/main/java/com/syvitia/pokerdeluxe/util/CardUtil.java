package com.syvitia.pokerdeluxe.util;

import com.syvitia.pokerdeluxe.MyApplication;
import com.syvitia.pokerdeluxe.R;

public class CardUtil {

	/**
	 * The hand name of a hand type code (0 high card ... 9 royal flush); "" for any other code.
	 */
	public static String getCardTypeString(int cardType) {
		String[] names = MyApplication.getInstance().getStringArray(R.array.card_type_names);
		return cardType >= 0 && cardType < names.length ? names[cardType] : "";
	}
}
