package com.syvitia.pokerdeluxe.msg;

/**
 * 2050: asks for a user's friend status.
 */
public class MsgRequestFriendStatus extends MsgBase {
	public long userID;

	public MsgRequestFriendStatus() {
		super((short) 2050);
	}

	@Override
	protected void writeBody() {
		writeLong(userID);
	}
}
