package com.syvitia.pokerdeluxe.msg;

/**
 * 8516: whether the player is MVP.
 */
public class MsgReceiveMvp {
	private byte mvp;

	public MsgReceiveMvp(byte[] data) {
		mvp = RawDataInputStream.body(data).readByte();
	}

	public boolean isMvp() {
		return mvp != 0;
	}
}
