package com.syvitia.pokerdeluxe.modules.friend;

/**
 * Counts the chip requests from friends received since login.
 */
public class RequestChipsMgr {
	private static RequestChipsMgr instance = new RequestChipsMgr();

	private int numNewRequest = 0;

	public static RequestChipsMgr getInstance() {
		return instance;
	}

	public int getNumNewRequest() {
		return numNewRequest;
	}

	public void addNewRequest() {
		numNewRequest++;
	}

	public void clear() {
		numNewRequest = 0;
	}
}
