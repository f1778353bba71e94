/*
 * Reads the 2001 body as one result byte followed by the int login-day count.
 */
package com.syvitia.pokerdeluxe.msg;

/**
 * 2001: login reply; result 0 is success.
 */
public class MsgRespLogin {
	public byte result;
	public int loginDays;

	public MsgRespLogin(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		result = in.readByte();
		loginDays = in.readInt();
	}
}
