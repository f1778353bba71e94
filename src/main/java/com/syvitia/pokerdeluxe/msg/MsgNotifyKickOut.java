package com.syvitia.pokerdeluxe.msg;

/**
 * 2007: the server drops the player; reason 1 = same account logged in elsewhere, else forced out.
 */
public class MsgNotifyKickOut {
	public byte reason;

	public MsgNotifyKickOut(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		reason = in.readByte();
	}
}
