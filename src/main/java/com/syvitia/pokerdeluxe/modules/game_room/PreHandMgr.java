package com.syvitia.pokerdeluxe.modules.game_room;

/**
 * Pre-hand choices of the player; none are kept between hands.
 */
public class PreHandMgr {
	private static PreHandMgr instance = new PreHandMgr();

	public static PreHandMgr getInstance() {
		return instance;
	}

	public void clear() {
	}
}
