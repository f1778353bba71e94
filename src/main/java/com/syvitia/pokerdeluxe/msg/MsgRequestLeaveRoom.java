package com.syvitia.pokerdeluxe.msg;

/**
 * 2034: leaves the current game room.
 */
public class MsgRequestLeaveRoom extends MsgBase {
	public MsgRequestLeaveRoom() {
		super((short) 2034);
	}
}
