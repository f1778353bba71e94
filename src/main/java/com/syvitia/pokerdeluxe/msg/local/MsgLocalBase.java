package com.syvitia.pokerdeluxe.msg.local;

/**
 * A message passed inside the client through MessageMgr, never sent on the wire.
 */
public abstract class MsgLocalBase {
	private final short type;

	protected MsgLocalBase(short type) {
		this.type = type;
	}

	public short getType() {
		return type;
	}
}
