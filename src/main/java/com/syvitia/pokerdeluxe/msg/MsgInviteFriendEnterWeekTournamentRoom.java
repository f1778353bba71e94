package com.syvitia.pokerdeluxe.msg;

/**
 * 8595: a friend invites the player to a week-tournament room.
 */
public class MsgInviteFriendEnterWeekTournamentRoom {
	public long fromUserId;
	public int firstRoomId;

	public MsgInviteFriendEnterWeekTournamentRoom(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		fromUserId = in.readLong();
		firstRoomId = in.readInt();
	}
}
