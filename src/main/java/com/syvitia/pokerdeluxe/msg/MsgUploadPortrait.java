package com.syvitia.pokerdeluxe.msg;

/**
 * 2012: tells the game server the address of the player's uploaded portrait.
 */
public class MsgUploadPortrait extends MsgBase {
	public long userID;
	private String picture;

	public MsgUploadPortrait() {
		super((short) 2012);
	}

	public void setPicture(String url) {
		picture = url;
	}

	@Override
	protected void writeBody() {
		writeLong(userID);
		writeString(picture);
	}
}
