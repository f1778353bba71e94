package com.syvitia.pokerdeluxe.modules.game_room;

import com.syvitia.pokerdeluxe.msg.MsgRespRoomInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The room the player is placed in: its info and the players on its seats.
 */
public class GameRoomMgr {
	private static GameRoomMgr instance = new GameRoomMgr();

	private MsgRespRoomInfo roomInfo = null;
	// seat id to the player sitting there
	private Map<Integer, PlayerInfo> seats = new HashMap<Integer, PlayerInfo>();
	private int roleMainPlayerSeatId = -1;

	public static GameRoomMgr getInstance() {
		return instance;
	}

	public void setRoomInfo(MsgRespRoomInfo info) {
		roomInfo = info;
		seats.clear();
		for (int i = 0; i < info.seatIds.length; i++) {
			PlayerInfo player = new PlayerInfo();
			player.updateInfo(info.players[i]);
			seats.put(info.seatIds[i], player);
		}
		roleMainPlayerSeatId = info.ownSeat;
	}

	/**
	 * Null while the player is in no room.
	 */
	public MsgRespRoomInfo getRoomInfo() {
		return roomInfo;
	}

	/**
	 * -1 when the player is not seated.
	 */
	public int getRoleMainPlayerSeatId() {
		return roleMainPlayerSeatId;
	}

	public boolean isRoleMainPlayerSitDown() {
		return roleMainPlayerSeatId >= 0;
	}

	public PlayerInfo getSeatInfo(int seatId) {
		return seats.get(seatId);
	}

	public PlayerInfo findRoomPlayer(long userID) {
		for (PlayerInfo player : seats.values()) {
			if (player.getUserID() == userID) {
				return player;
			}
		}
		return null;
	}

	public int getNumPlayersOnSeat() {
		return seats.size();
	}

	public void clear() {
		roomInfo = null;
		seats.clear();
		roleMainPlayerSeatId = -1;
	}

	/**
	 * No chest data is kept.
	 */
	public void clearOnlineChestInfo() {
	}
}
