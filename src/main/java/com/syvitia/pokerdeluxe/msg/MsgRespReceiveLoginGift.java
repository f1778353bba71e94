/*
 * Reads the 2108 body as a result byte, then the bonus as a little-endian long.
 */
package com.syvitia.pokerdeluxe.msg;

/**
 * 2108: reply to MsgRequestLoginGift; result 0 is success.
 */
public class MsgRespReceiveLoginGift {
	public byte result;
	public long bonus;

	public MsgRespReceiveLoginGift(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		result = in.readByte();
		bonus = in.readLong();
	}
}
