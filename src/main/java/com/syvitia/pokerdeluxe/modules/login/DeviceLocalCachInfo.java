package com.syvitia.pokerdeluxe.modules.login;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

/**
 * Device ids, kept in a file on external storage so they survive a reinstall.
 */
public class DeviceLocalCachInfo {
	public String adid_intenal = "";
	public String uuid_intenal = "";
	public String imei_id = "";
	public String android_id = "";
	public String mac_address = "";

	private static File getCachFile() {
		return new File(Environment.getExternalStorageDirectory(), ".pokerdeluxe/device_info");
	}

	public void collectMac(Context c) {
		try {
			WifiManager wm = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			if (mac != null) {
				mac_address = mac;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * False when there is no readable cache file.
	 */
	public boolean initCachInfo(Context c) {
		Properties p = new Properties();
		try {
			FileInputStream in = new FileInputStream(getCachFile());
			p.load(in);
			in.close();
		} catch (IOException e) {
			return false;
		}
		adid_intenal = p.getProperty("adid", "");
		uuid_intenal = p.getProperty("uuid", "");
		mac_address = p.getProperty("mac", mac_address);
		imei_id = p.getProperty("imei", imei_id);
		android_id = p.getProperty("android", android_id);
		return true;
	}

	/**
	 * Keeps a given guid; an empty one keeps the cached uuid or makes a new one.
	 */
	public void collectUUId(String guid) {
		if (!TextUtils.isEmpty(guid)) {
			uuid_intenal = guid;
		} else if (TextUtils.isEmpty(uuid_intenal)) {
			uuid_intenal = UUID.randomUUID().toString();
		}
	}

	public void setADIDInCach(String adid) {
		adid_intenal = adid;
	}

	public void writeDeviceInfoToCach() {
		File file = getCachFile();
		file.getParentFile().mkdirs();
		Properties p = new Properties();
		p.setProperty("adid", adid_intenal);
		p.setProperty("uuid", uuid_intenal);
		p.setProperty("mac", mac_address);
		p.setProperty("imei", imei_id);
		p.setProperty("android", android_id);
		try {
			FileOutputStream out = new FileOutputStream(file);
			p.store(out, null);
			out.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Where the IMEI cannot be read (newer systems), the Android id stands in for it.
	 */
	public void collectIMEI(Context c) {
		try {
			imei_id = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			imei_id = null;
		}
		if (TextUtils.isEmpty(imei_id)) {
			collectAndroidId(c);
			imei_id = android_id;
		}
	}

	/**
	 * Falls back to the uuid when the system has no Android id.
	 */
	public void collectAndroidId(Context c) {
		android_id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(android_id)) {
			android_id = uuid_intenal;
		}
	}
}
