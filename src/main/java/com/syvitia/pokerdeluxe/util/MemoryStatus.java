/*
 * Tells whether external storage is currently mounted with read and write access.
 */
package com.syvitia.pokerdeluxe.util;

import android.os.Environment;

public class MemoryStatus {

	public static boolean checkExternalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
