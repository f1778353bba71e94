package com.syvitia.pokerdeluxe.msg;

/**
 * 1151: a purchase was credited; chargeResource 0 selects the first tip text.
 */
public class MsgNoticePurchase {
	public long chips;
	public long golds;
	public int chargeResource;

	public MsgNoticePurchase(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		chips = in.readLong();
		golds = in.readLong();
		chargeResource = in.readInt();
	}
}
