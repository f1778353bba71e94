package com.syvitia.pokerdeluxe.error;

import android.content.Context;
import android.util.Log;

import com.syvitia.pokerdeluxe.Config;
import com.syvitia.pokerdeluxe.util.NetTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves the stack trace of an uncaught exception, then passes it on to the handler installed
 * before. The next start reports the saved trace once (getErrorLog, getReportUrl).
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {
	// report parameter names
	public static final String GAME_ID = "game_id";
	public static final String ERROR_MSG = "error_msg";
	public static final String DEVICE_SYSTEM_VERSION = "device_system_version";
	public static final String DEVICE_TYPE = "device_type";
	public static final String GAME_VERSION = "game_version";
	public static final String DEVICE_IP_ADDRESS = "device_ip_address";
	public static final String DEVICE_CONNECTION_INFO = "device_connection_info";
	public static final String SCREEN_W_H = "screen_w_h";
	public static final String EXCEPTION_TYPE = "exception_type";
	public static final String EXCEPTION_LOCATION = "exception_location";

	private static final String LOG_FILE = "error.log";

	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public UEHandler(Context context) {
		this.context = context;
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			FileOutputStream out = context.openFileOutput(LOG_FILE, Context.MODE_PRIVATE);
			out.write(Log.getStackTraceString(e).getBytes("UTF-8"));
			out.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (previous != null) {
			previous.uncaughtException(t, e);
		}
	}

	/**
	 * The saved trace, or null; the file is deleted, so each crash is reported once.
	 */
	public static String getErrorLog(Context context) {
		File file = new File(context.getFilesDir(), LOG_FILE);
		if (!file.exists()) {
			return null;
		}
		try {
			return new String(NetTool.readStream(new FileInputStream(file)), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			file.delete();
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The exception class on the trace's first line, e.g. "java.lang.NullPointerException".
	 */
	public static String getExceptioinType(String log) {
		String first = log.split("\n", 2)[0];
		int colon = first.indexOf(':');
		return (colon < 0 ? first : first.substring(0, colon)).trim();
	}

	/**
	 * The first frame in this app's code, else the first frame; "" when there is none.
	 */
	public static String getExceptionLocation(String log) {
		String location = "";
		for (String line : log.split("\n")) {
			line = line.trim();
			if (line.startsWith("at ")) {
				if (line.startsWith("at com.syvitia")) {
					return line.substring(3);
				}
				if (location.length() == 0) {
					location = line.substring(3);
				}
			}
		}
		return location;
	}

	public static String getReportUrl(HashMap<String, String> params) {
		try {
			String[] nameValues = new String[params.size() * 2];
			int i = 0;
			for (Map.Entry<String, String> param : params.entrySet()) {
				nameValues[i++] = param.getKey();
				nameValues[i++] = param.getValue();
			}
			return Config.url("/report", nameValues);
		} catch (Exception e) {
			return null;
		}
	}
}
