package com.syvitia.pokerdeluxe.msg;

/**
 * 2082: reply to MsgRequestBuyItem; itemType -1 means failure.
 */
public class MsgRespBuyItem {
	public int itemType;

	public MsgRespBuyItem(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		itemType = in.readInt();
	}
}
