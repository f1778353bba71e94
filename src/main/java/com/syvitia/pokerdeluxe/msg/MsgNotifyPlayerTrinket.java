/*
 * Reads the 2033 body as the player's long id, then the int item type.
 */
package com.syvitia.pokerdeluxe.msg;

/**
 * 2033: a player's trinket changed (-1 = none).
 */
public class MsgNotifyPlayerTrinket {
	public long userID;
	public int itemType;

	public MsgNotifyPlayerTrinket(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		userID = in.readLong();
		itemType = in.readInt();
	}
}
