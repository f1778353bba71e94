package com.syvitia.pokerdeluxe.msg;

/**
 * The hall-of-fame entry of one week-tournament room: its top winner and win count.
 */
public class NetTimesFameInfo {
	public int firstRoomId;
	public String name;
	public int wins;

	NetTimesFameInfo(RawDataInputStream in) {
		firstRoomId = in.readInt();
		name = in.readString();
		wins = in.readInt();
	}
}
