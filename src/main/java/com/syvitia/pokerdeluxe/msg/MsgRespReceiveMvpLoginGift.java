/*
 * Reads the 8420 body as a result byte followed by the stone bonus as a long.
 */
package com.syvitia.pokerdeluxe.msg;

/**
 * 8420: MVP login gift; result 0 is success.
 */
public class MsgRespReceiveMvpLoginGift {
	public byte result;
	public long stoneBonus;

	public MsgRespReceiveMvpLoginGift(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		result = in.readByte();
		stoneBonus = in.readLong();
	}
}
