package com.syvitia.pokerdeluxe.msg;

/**
 * 2107: claims the daily login gift; answered by MsgRespReceiveLoginGift.
 */
public class MsgRequestLoginGift extends MsgBase {
	public long userID;
	public byte choice;

	public MsgRequestLoginGift() {
		super((short) 2107);
	}

	@Override
	protected void writeBody() {
		writeLong(userID);
		writeByte(choice);
	}
}
