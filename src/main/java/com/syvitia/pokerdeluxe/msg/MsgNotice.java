package com.syvitia.pokerdeluxe.msg;

/**
 * 2063: system notice for the message center; timeStamp is unsigned seconds.
 */
public class MsgNotice {
	public int msgType;
	public long arg1;
	public long arg2;
	public int timeStamp;

	public MsgNotice(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		msgType = in.readInt();
		arg1 = in.readLong();
		arg2 = in.readLong();
		timeStamp = in.readInt();
	}
}
