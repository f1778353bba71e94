package com.syvitia.pokerdeluxe.msg;

/**
 * 2010: tells the game server the player's new nickname.
 */
public class MsgSendUserDetail extends MsgBase {
	private final String nickname;

	public MsgSendUserDetail(String nickname) {
		super((short) 2010);
		this.nickname = nickname;
	}

	@Override
	protected void writeBody() {
		writeString(nickname);
	}
}
