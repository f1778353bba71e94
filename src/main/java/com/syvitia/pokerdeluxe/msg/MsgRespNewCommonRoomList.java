package com.syvitia.pokerdeluxe.msg;

import java.util.ArrayList;
import java.util.List;

/**
 * 2021: the common room list, in ascending stakes.
 */
public class MsgRespNewCommonRoomList {
	/** the type the list was requested with */
	public int listType;
	private List<NetCommonRoomData> rooms = new ArrayList<NetCommonRoomData>();

	public MsgRespNewCommonRoomList(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		listType = in.readInt();
		for (int n = in.readShort(); n > 0; n--) {
			rooms.add(new NetCommonRoomData(in));
		}
	}

	public List<NetCommonRoomData> getRooms() {
		return rooms;
	}

	/** The fast or normal rooms with 5 or 9 seats, in list order. */
	public List<NetCommonRoomData> getRoomData(boolean fast, boolean fiveSeats) {
		List<NetCommonRoomData> result = new ArrayList<NetCommonRoomData>();
		for (NetCommonRoomData room : rooms) {
			if ((room.speedType == 1) == fast && (room.seats == 5) == fiveSeats) {
				result.add(room);
			}
		}
		return result;
	}
}
