package com.syvitia.pokerdeluxe.msg;

/**
 * 2105: reply to MsgRequestUseItem with the item's instance id.
 */
public class MsgRespUseItem {
	private byte result;
	private long itemId;

	public MsgRespUseItem(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		result = in.readByte();
		itemId = in.readLong();
	}

	public boolean isSuccess() {
		return result == 0;
	}

	public long getItemId() {
		return itemId;
	}
}
