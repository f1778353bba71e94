package com.syvitia.pokerdeluxe.msg;

/**
 * 2077: asks for the player's items; answered by 2078 frames, then 2079.
 */
public class MsgRequestPlayerItemList extends MsgBase {
	public long userID;

	public MsgRequestPlayerItemList() {
		super((short) 2077);
	}

	@Override
	protected void writeBody() {
		writeLong(userID);
	}
}
