package com.syvitia.pokerdeluxe.modules.download;

/**
 * Size of a download and the bytes done so far, shared by its threads.
 */
public class LoadInfo {
	private int fileSize;
	private int complete;
	private String url;

	public LoadInfo(int fileSize, int complete, String url) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.url = url;
	}

	public int getFileSize() {
		return fileSize;
	}

	public synchronized int getComplete() {
		return complete;
	}

	/** Adds n done bytes and returns the new total, so only one thread sees the last. */
	public synchronized int addComplete(int n) {
		return complete += n;
	}
}
