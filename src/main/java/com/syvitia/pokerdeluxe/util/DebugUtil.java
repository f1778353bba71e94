package com.syvitia.pokerdeluxe.util;

import android.util.Log;

/**
 * Log lines under one tag; the text is formatted only when arguments are given.
 */
public class DebugUtil {
	private static final String TAG = "pokerdeluxe";

	public static void debug(String fmt, Object... args) {
		Log.d(TAG, format(fmt, args));
	}

	public static void error(String fmt, Object... args) {
		Log.e(TAG, format(fmt, args));
	}

	private static String format(String fmt, Object... args) {
		return args.length == 0 ? String.valueOf(fmt) : String.format(fmt, args);
	}
}
