package com.syvitia.pokerdeluxe;

import java.util.ArrayList;

/**
 * Build-time switches of this edition.
 */
public class Configuration {

	/**
	 * No live chat: support goes by e-mail.
	 */
	public static boolean hasLiveSupport() {
		return false;
	}

	public static boolean weekTournamentEnable() {
		return true;
	}

	/**
	 * Sent with error reports.
	 */
	public static int getGameId() {
		return 1;
	}

	/**
	 * The mall's pay tabs: type 0 is in-app billing, the others are web pay pages. Never empty.
	 */
	public static ArrayList<PayType> getMallData(boolean localPay) {
		ArrayList<PayType> payTypes = new ArrayList<PayType>();
		if (localPay) {
			payTypes.add(new PayType(R.string.pay_type_phone_bill, 0, false));
		}
		payTypes.add(new PayType(R.string.pay_type_credit_card, 1, true));
		payTypes.add(new PayType(R.string.pay_type_bank_transfer, 2, false));
		return payTypes;
	}
}
