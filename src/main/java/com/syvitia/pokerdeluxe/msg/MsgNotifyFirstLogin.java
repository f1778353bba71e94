package com.syvitia.pokerdeluxe.msg;

/**
 * 2090: the player logs in for the first time; the body is empty.
 */
public class MsgNotifyFirstLogin {

	public MsgNotifyFirstLogin(byte[] data) {
	}
}
