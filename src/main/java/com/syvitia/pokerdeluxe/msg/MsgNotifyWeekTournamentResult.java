/*
 * Reads the 8575 body in wire order: rank, room id, chip reward as a long, then gold reward as an
 * int.
 */
package com.syvitia.pokerdeluxe.msg;

/**
 * 8575: the player's week-tournament result; rankID > 0 is a placing.
 */
public class MsgNotifyWeekTournamentResult {
	public int rankID;
	public int firstRoomId;
	public long rewardChips;
	public int rewardGolds;

	public MsgNotifyWeekTournamentResult(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		rankID = in.readInt();
		firstRoomId = in.readInt();
		rewardChips = in.readLong();
		rewardGolds = in.readInt();
	}
}
