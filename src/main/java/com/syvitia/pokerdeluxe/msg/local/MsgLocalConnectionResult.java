package com.syvitia.pokerdeluxe.msg.local;

/**
 * Local 100: the game server connection failed (result 1) with the last error text.
 */
public class MsgLocalConnectionResult extends MsgLocalBase {
	public short result;
	public String errorMessage;

	public MsgLocalConnectionResult(short result, String errorMessage) {
		super((short) 100);
		this.result = result;
		this.errorMessage = errorMessage;
	}
}
