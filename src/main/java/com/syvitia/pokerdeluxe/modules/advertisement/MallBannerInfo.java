package com.syvitia.pokerdeluxe.modules.advertisement;

/**
 * The mall banner and its offer time, counted down from when this object was built.
 */
public class MallBannerInfo {
	private String url;
	private long surplusTime;
	private boolean timeIsDisplay;
	private long createTime;

	public MallBannerInfo(String url, long surplusTimeMs, boolean timeIsDisplay) {
		this.url = url;
		this.surplusTime = surplusTimeMs;
		this.timeIsDisplay = timeIsDisplay;
		this.createTime = System.currentTimeMillis();
	}

	/**
	 * Milliseconds left now; 0 or below once the offer is over.
	 */
	public long getNowSurplusTime() {
		return surplusTime - (System.currentTimeMillis() - createTime);
	}

	public String getUrl() {
		return url;
	}

	public boolean isTimeIsDisplay() {
		return timeIsDisplay;
	}
}
