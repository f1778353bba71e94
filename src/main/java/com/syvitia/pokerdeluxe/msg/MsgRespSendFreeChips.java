package com.syvitia.pokerdeluxe.msg;

/**
 * 2041: reply to sending free chips; result 0 is success.
 */
public class MsgRespSendFreeChips {
	public byte result;

	public MsgRespSendFreeChips(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		result = in.readByte();
	}
}
