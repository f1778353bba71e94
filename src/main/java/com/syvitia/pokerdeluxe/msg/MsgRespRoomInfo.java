package com.syvitia.pokerdeluxe.msg;

/**
 * 2031: the room the player joined or still sits in; players[i] sits on seatIds[i].
 */
public class MsgRespRoomInfo {
	public int roomId;
	public String roomName;
	public long smallBlind;
	public byte maxSeats;
	/** -1 when the player is not seated */
	public byte ownSeat;
	public int[] seatIds;
	public MsgInitPlayerInfo[] players;

	public MsgRespRoomInfo(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		roomId = in.readInt();
		roomName = in.readString();
		smallBlind = in.readLong();
		maxSeats = in.readByte();
		ownSeat = in.readByte();
		int count = in.readShort();
		seatIds = new int[count];
		players = new MsgInitPlayerInfo[count];
		for (int i = 0; i < count; i++) {
			seatIds[i] = in.readByte();
			players[i] = new MsgInitPlayerInfo(in);
		}
	}
}
