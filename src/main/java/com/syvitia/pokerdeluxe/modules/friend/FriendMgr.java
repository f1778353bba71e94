package com.syvitia.pokerdeluxe.modules.friend;

/**
 * Friend data of the session; no friend list is kept.
 */
public class FriendMgr {
	private static FriendMgr instance = new FriendMgr();

	private boolean diskAvailable = false;

	public static FriendMgr getInstance() {
		return instance;
	}

	public void setDiskAvailable(boolean available) {
		diskAvailable = available;
	}

	public void clear() {
	}
}
