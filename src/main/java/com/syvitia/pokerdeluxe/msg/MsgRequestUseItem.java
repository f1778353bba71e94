package com.syvitia.pokerdeluxe.msg;

/**
 * 2104: equips an item (-1 takes it off); answered by MsgRespUseItem.
 */
public class MsgRequestUseItem extends MsgBase {
	public long userID;
	public long itemID;

	public MsgRequestUseItem() {
		super((short) 2104);
	}

	@Override
	protected void writeBody() {
		writeLong(userID);
		writeLong(itemID);
	}
}
