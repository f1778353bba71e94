package com.syvitia.pokerdeluxe.msg;

/**
 * 2094: a notice broadcast to every player.
 */
public class MsgBroadcast {
	private String notice;

	public MsgBroadcast(byte[] data) {
		notice = RawDataInputStream.body(data).readString();
	}

	public String getNotice() {
		return notice;
	}
}
