package com.syvitia.pokerdeluxe.uimsg;

/**
 * Experience a seated player gained, shown as floating text over the seat.
 */
public class UiMsgAddExp {
	private final int exp;

	public UiMsgAddExp(int exp) {
		this.exp = exp;
	}

	public int getExp() {
		return exp;
	}
}
