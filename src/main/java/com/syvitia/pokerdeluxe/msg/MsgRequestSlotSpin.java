package com.syvitia.pokerdeluxe.msg;

/**
 * 8481: spins the slot; answered by MsgSlotReceiveResult.
 */
public class MsgRequestSlotSpin extends MsgBase {
	public long userID;
	/** 1 for the free spin */
	public byte free;

	public MsgRequestSlotSpin() {
		super((short) 8481);
	}

	@Override
	protected void writeBody() {
		writeLong(userID);
		writeByte(free);
	}
}
