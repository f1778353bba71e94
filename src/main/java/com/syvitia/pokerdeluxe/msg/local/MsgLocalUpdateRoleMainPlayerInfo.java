package com.syvitia.pokerdeluxe.msg.local;

/**
 * Local 109: the main player's account data changed.
 */
public class MsgLocalUpdateRoleMainPlayerInfo extends MsgLocalBase {

	public MsgLocalUpdateRoleMainPlayerInfo() {
		super((short) 109);
	}
}
