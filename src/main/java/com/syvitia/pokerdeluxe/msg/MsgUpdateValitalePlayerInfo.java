package com.syvitia.pokerdeluxe.msg;

/**
 * 2068: the main player's data changed; same record as MsgInitPlayerInfo.
 */
public class MsgUpdateValitalePlayerInfo extends MsgInitPlayerInfo {

	public MsgUpdateValitalePlayerInfo(byte[] data) {
		super(data);
	}
}
