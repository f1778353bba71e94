package com.syvitia.pokerdeluxe.msg;

/**
 * 2099: one of the player's items was added (op 1), deleted (2) or updated (3).
 */
public class MsgNotifyUpdateItem {
	private byte op;
	public NetItemInfo item;

	public MsgNotifyUpdateItem(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		op = in.readByte();
		item = new NetItemInfo(in);
	}

	public boolean isAdd() {
		return op == 1;
	}

	public boolean isDelete() {
		return op == 2;
	}

	public boolean isUpdate() {
		return op == 3;
	}
}
