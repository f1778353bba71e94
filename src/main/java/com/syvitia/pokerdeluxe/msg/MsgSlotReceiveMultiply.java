package com.syvitia.pokerdeluxe.msg;

/**
 * 8480: the multiplier of the coming slot spin.
 */
public class MsgSlotReceiveMultiply {
	public int multiply;

	public MsgSlotReceiveMultiply(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		multiply = in.readInt();
	}
}
