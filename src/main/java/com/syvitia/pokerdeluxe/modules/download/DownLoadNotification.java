package com.syvitia.pokerdeluxe.modules.download;

/**
 * Download state changes, called from the download threads.
 */
public interface DownLoadNotification {

	enum DOWNLOAD_STATUS {
		RESULT_START,
		RESULT_PAUSE,
		RESULT_FINISH
	}

	void OnDownloadStatu(DOWNLOAD_STATUS type);
}
