package com.syvitia.pokerdeluxe.modules.room_list;

/**
 * Room-list session state; the lists themselves live in HandlerRoomList.
 */
public class RoomListMgr {
	private static RoomListMgr instance = new RoomListMgr();

	public static RoomListMgr getInstance() {
		return instance;
	}

	public void clear() {
	}
}
