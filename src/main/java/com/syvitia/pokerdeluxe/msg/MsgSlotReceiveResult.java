package com.syvitia.pokerdeluxe.msg;

/**
 * 8482: slot spin result; result 0 ok, 1 not enough chips; symbols 0..5; chips is the balance
 * after the spin.
 */
public class MsgSlotReceiveResult {
	public byte result;
	public byte symbol1;
	public byte symbol2;
	public byte symbol3;
	public long winChips;
	public long chips;

	public MsgSlotReceiveResult(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		result = in.readByte();
		symbol1 = in.readByte();
		symbol2 = in.readByte();
		symbol3 = in.readByte();
		winChips = in.readLong();
		chips = in.readLong();
	}
}
