package com.syvitia.pokerdeluxe.msg;

/**
 * 1076: heartbeat; the server answers 1077.
 */
public class MsgHeartbeat extends MsgBase {
	public MsgHeartbeat() {
		super((short) 1076);
	}
}
