package com.syvitia.pokerdeluxe;

public class Constant {
	/**
	 * Set when the server grants a free slot spin; the lobby then opens the slot at once.
	 */
	public static boolean isFreePlay = false;

	public static void clear() {
		isFreePlay = false;
	}
}
