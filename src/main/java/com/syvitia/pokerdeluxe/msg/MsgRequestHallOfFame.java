package com.syvitia.pokerdeluxe.msg;

/**
 * 8590: asks for the hall of fame; answered by MsgRespTimesHallOfFame.
 */
public class MsgRequestHallOfFame extends MsgBase {
	public int type;

	public MsgRequestHallOfFame() {
		super((short) 8590);
	}

	@Override
	protected void writeBody() {
		writeInt(type);
	}
}
