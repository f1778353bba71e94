/*
 * Reads the 8593 body as two little-endian ints: the ticket item id, then how many were added.
 */
package com.syvitia.pokerdeluxe.msg;

/**
 * 8593: week-tournament tickets were added.
 */
public class MsgNotifyAddWeekTicket {
	public int itemId;
	public int count;

	public MsgNotifyAddWeekTicket(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		itemId = in.readInt();
		count = in.readInt();
	}
}
