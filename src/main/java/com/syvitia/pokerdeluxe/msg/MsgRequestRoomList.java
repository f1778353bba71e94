package com.syvitia.pokerdeluxe.msg;

/**
 * 2020: asks for a room list; answered by MsgRespNewCommonRoomList or MsgRespNewSitNGoRoomList.
 */
public class MsgRequestRoomList extends MsgBase {
	public int type;

	public MsgRequestRoomList() {
		super((short) 2020);
	}

	@Override
	protected void writeBody() {
		writeInt(type);
	}
}
