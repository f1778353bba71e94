package com.syvitia.pokerdeluxe.msg;

/**
 * 2040: sends the day's free chips to the player's friends; answered by MsgRespSendFreeChips.
 */
public class MsgRequestSendFreeChips extends MsgBase {
	public long userID;

	public MsgRequestSendFreeChips() {
		super((short) 2040);
	}

	@Override
	protected void writeBody() {
		writeLong(userID);
	}
}
