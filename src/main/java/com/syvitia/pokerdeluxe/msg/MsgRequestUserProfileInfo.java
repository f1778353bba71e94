package com.syvitia.pokerdeluxe.msg;

/**
 * 2190: asks for the player's own statistics; answered by MsgRespUserProfileInfo.
 */
public class MsgRequestUserProfileInfo extends MsgBase {
	public MsgRequestUserProfileInfo() {
		super((short) 2190);
	}
}
