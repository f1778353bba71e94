package com.syvitia.pokerdeluxe.msg;

/**
 * 2162: the player's MVP state; capType 1 is MVP.
 */
public class MsgRespMvp {
	public byte capType;

	public MsgRespMvp(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		capType = in.readByte();
	}
}
