package com.syvitia.pokerdeluxe.msg;

/**
 * 8591: the hall of fame, one entry per week-tournament room.
 */
public class MsgRespTimesHallOfFame {
	private NetTimesFameInfo[] infos;

	public MsgRespTimesHallOfFame(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		infos = new NetTimesFameInfo[in.readShort()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = new NetTimesFameInfo(in);
		}
	}

	/** The first entry of that room, or null. */
	public NetTimesFameInfo getNetTimesFameInfoByFirstRoomId(int firstRoomId) {
		for (NetTimesFameInfo info : infos) {
			if (info.firstRoomId == firstRoomId) {
				return info;
			}
		}
		return null;
	}
}
