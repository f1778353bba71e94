package com.syvitia.pokerdeluxe.uimsg;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds the UI messages waiting for the game room's drawing; cleared at logout.
 */
public class UiMessageMgr {
	private static UiMessageMgr instance = new UiMessageMgr();

	private final Queue<Object> messages = new ConcurrentLinkedQueue<Object>();

	public static UiMessageMgr getInstance() {
		return instance;
	}

	public void clear() {
		messages.clear();
	}
}
