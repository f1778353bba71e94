package com.syvitia.pokerdeluxe.modules.advertisement;

/**
 * The game notice of the day and how far the player has read it.
 */
public class GameNoticeInfo {
	public String notice;
	// day of the notice, "MM/dd/yyyy"
	public String timeStamp;
	public int currentIndex;
	public int foldTimes;

	public GameNoticeInfo() {
	}

	public GameNoticeInfo(String notice, String timeStamp, int currentIndex, int foldTimes) {
		this.notice = notice;
		this.timeStamp = timeStamp;
		this.currentIndex = currentIndex;
		this.foldTimes = foldTimes;
	}
}
