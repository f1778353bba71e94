package com.syvitia.pokerdeluxe.msg;

/**
 * 2081: buys a gift; answered by MsgRespBuyItem.
 */
public class MsgRequestBuyItem extends MsgBase {
	public long userID;
	public int itemType;
	/** 4 gold price, 1 otherwise */
	public byte buyMethod;
	/** -1 everyone, -2 for me, else a seat */
	public byte destSeatId;
	public long cashCouponId;

	public MsgRequestBuyItem() {
		super((short) 2081);
	}

	@Override
	protected void writeBody() {
		writeLong(userID);
		writeInt(itemType);
		writeByte(buyMethod);
		writeByte(destSeatId);
		writeLong(cashCouponId);
	}
}
