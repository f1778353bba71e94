package com.syvitia.pokerdeluxe.msg;

import java.util.ArrayList;
import java.util.List;

/**
 * 2023: the sit&go room list, in ascending stakes.
 */
public class MsgRespNewSitNGoRoomList {
	private List<NetSitNGoRoomData> rooms = new ArrayList<NetSitNGoRoomData>();

	public MsgRespNewSitNGoRoomList(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		for (int n = in.readShort(); n > 0; n--) {
			rooms.add(new NetSitNGoRoomData(in));
		}
	}

	/** The fast or normal rooms, in list order. */
	public List<NetSitNGoRoomData> getRoomData(boolean fast) {
		List<NetSitNGoRoomData> result = new ArrayList<NetSitNGoRoomData>();
		for (NetSitNGoRoomData room : rooms) {
			if ((room.speedType == 1) == fast) {
				result.add(room);
			}
		}
		return result;
	}
}
