/*
 * Reads the 2043 body as one long: the id of the asking player.
 */
package com.syvitia.pokerdeluxe.msg;

/**
 * 2043: another player asks for chips.
 */
public class MsgNotifyRequestChips {
	public long fromUserId;

	public MsgNotifyRequestChips(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		fromUserId = in.readLong();
	}
}
