/*
 * Builds the 2030 join request. Callers set the public fields, and writeBody writes them in a
 * fixed order that the server reads by position.
 */
package com.syvitia.pokerdeluxe.msg;

/**
 * 2030: joins a room; answered by MsgRespRoomInfo.
 */
public class MsgRequestNewJoinRoom extends MsgBase {
	/** 0 normal, 1 sit&go */
	public byte roomType;
	public int firstRoomId;
	/** 1 fast, 0 normal, 2 sit&go */
	public int speedType;
	public int seats;
	public long buyIn;
	public byte autoBuyIn;
	public byte autoTopOff;
	public int changeRoomId;

	public MsgRequestNewJoinRoom() {
		super((short) 2030);
	}

	/**
	 * The widths are mixed: roomType, autoBuyIn and autoTopOff take one byte each and buyIn takes
	 * eight, so changing a field's type shifts every later field.
	 */
	@Override
	protected void writeBody() {
		writeByte(roomType);
		writeInt(firstRoomId);
		writeInt(speedType);
		writeInt(seats);
		writeLong(buyIn);
		writeByte(autoBuyIn);
		writeByte(autoTopOff);
		writeInt(changeRoomId);
	}
}
