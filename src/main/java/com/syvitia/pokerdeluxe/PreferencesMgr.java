/*
 * Wraps Android SharedPreferences in an app-wide singleton. Every method looks up the same private
 * file by name on each call and keeps no cached values, so any Context of the app works and no
 * setup call has to come first. The typed getters fall back to "", 0, 0L or false when a key is
 * missing. A game notice record is spread over four keys: putGameNoticeInfo writes it,
 * getGameNoticeInfo rebuilds it, updateGameNoticeInfo advances its counters and
 * clearGameNoticeInfo resets it. The device identifier save/get pairs at the end go through the
 * generic putString and getString.
 */
package com.syvitia.pokerdeluxe;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitia.pokerdeluxe.modules.advertisement.GameNoticeInfo;

/**
 * Every read and write goes to the single private preferences file FILE_NAME. Each put
 * commits synchronously, so the value is on disk before the call returns.
 */
public class PreferencesMgr {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null. The constructor is
	 * public, but a second instance would still read and write the same file, because no state
	 * lives in the object.
	 */
	private static PreferencesMgr instance = new PreferencesMgr();
	/**
	 * Every stored value lives under this file name, so renaming it makes all earlier values
	 * unreachable.
	 */
	private static final String FILE_NAME = "pokerdeluxeconfig";
	
	/**
	 * Used only by the save/get pairs at the end of the class. Changing one of these strings
	 * orphans the value stored under the old key.
	 */
	private static final String KEY_DEVICE_ID = "device_id";
	private static final String KEY_ADID_ID = "adid_id";
	private static final String KEY_UUID_ID = "uuid_id";
	private static final String KEY_MAC_ADDRESS = "mac_address";
	private static final String KEY_IMEI_ID = "imei_id";
	private static final String KEY_ANDROID_ID = "android_id";
	
	/**
	 * Key names that callers pass to the generic getters and putters. The string value, not the
	 * field name, identifies the entry on disk.
	 */
	public static String REQUEST_SENDFREECHIPS = "sendfreechips";
	public static String IGG_ACCOUNT_USER_NAME = "igg_account_username"; // 保存使用igg账号登录后的用户名
	public static String IGG_ACCOUNT_PASSWORD = "igg_account_password"; // 保存使用igg账号登录后的密码
	public static String FACEBOOK_ACCESS_TOKEN = "access_token";
	public static String FACEBOOK_ACCESS_EXPIRES = "access_expires";
	public static String AUTO_LOGIN ="auto_login";
	public static String BIND_IGG_ACCOUNT_BY_GUEST = "bind_igg_account_by_guest"; // guest绑定IGG账号成功
	
	public static String EVENT_TIMESTAMP = "event_timestamp"; // 本地存储时间戳
	
	// 设置页面静音 音效 震动
	public static String SHOW_MUSIC = "show_music";
	public static String SHOW_SOUND = "show_sound";
	public static String SHOW_VIBRATE = "show_vibrate";
	// 普通房 人满、人空时是否隐藏
	public static String HIDE_NORMAL_FULL_TABLE = "hide_normal_full_table";
	public static String HIDE_NORMAL_EMPTY_TABLE="hide_normal_empty_table";
	// 系列赛 游戏中、人空时是否隐藏
	public static String HIDE_TOURNAMENT_RUNNING_TABLE="hide_torunament_running_table";
	public static String HIDE_TOURNAMENT_EMPTY_TABLE="hide_tournament_empty_table";
	// VIP场 人满、人空时是否隐藏 
	public static String HIDE_VIP_FULL_TABLE="hide_vip_full_table";
	public static String HIDE_VIP_EMPTY_TABLE="hide_vip_empty_table";
	
	public static String RATE_APP =  "rate_app";
	public static String PLAY_COUNT = "play_count";	//牌局统计
	
	public static String ROOM_TYPE ="room_type";		// 游戏房间类型
	public static String ROOM_TYPE_TOURNAMENT = "room_type_tournament"; // 记录系列赛游戏房间类型
	public static String ROOM_VIP_TYPE = "room_vip_type";// VIP场房间类型
	
	public static String AUTO_LOGIN_ACCOUNT_TYPE = "auto_login_account_type"; //记录自动登录账号类型
	
	public static String IGNORE_VERSION = "ignore_version";
	
	public static String SHOWED_TERMS_OF_SERVICE ="showed_terms_of_service"; // 记录已经展示过Terms of Services全文
	
	public PreferencesMgr() {

	}

	public static PreferencesMgr getInstance() {
		return instance;
	}

	public boolean initialize(Context context) {
		return true;
	}
	/**
	 * Writes fixed values instead of removing the long and boolean keys, so later reads return 0
	 * or false, the same as if nothing had been stored. Passing null to putString removes the URL
	 * key.
	 */
	public void clearAdInfo(Context context){
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putString("android_ad_url", null);
		ed.putLong("android_ad_surplus_time", 0);
		ed.putLong("android_ad_time_point", 0);
		ed.putBoolean("android_ad_time_display", false);
		ed.commit();
	}
	/**
	 * These values match the defaults in getGameNoticeInfo, so a cleared record reads back the
	 * same as one that was never saved.
	 */
	public void clearGameNoticeInfo(Context context){
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putString("game_notice", "");
		ed.putInt("game_notice_index", 0);
		ed.putInt("game_notice_foldtimes", 0);
		ed.putString("game_notice_timestamp", "");
		ed.commit();
	}
	/**
	 * Reads the current counters before writing the incremented values. With index 2, foldtimes 5
	 * and isNext true, the result is index 3 and foldtimes 6. With isNext false, only foldtimes
	 * becomes 6.
	 */
	public void updateGameNoticeInfo(Context context,boolean isNext){
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		if (isNext) {
			ed.putInt("game_notice_index", pref.getInt("game_notice_index", 0)+1);
		}
		ed.putInt("game_notice_foldtimes", pref.getInt("game_notice_foldtimes", 0)+1);
		ed.commit();
	}
	/**
	 * info is dereferenced, so it must not be null. A null notice or timeStamp removes that key,
	 * and getGameNoticeInfo then reads it back as "".
	 */
	public void putGameNoticeInfo(Context context,GameNoticeInfo info){
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putString("game_notice", info.notice);
		ed.putInt("game_notice_index", info.currentIndex);
		ed.putInt("game_notice_foldtimes", info.foldTimes);
		ed.putString("game_notice_timestamp", info.timeStamp);
		ed.commit();
	}
	
	/**
	 * Always returns a new object; a missing key yields "" or 0 for that field.
	 */
	public GameNoticeInfo getGameNoticeInfo(Context context){
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		int currentIndex = pref.getInt("game_notice_index", 0);
		int foldTimes = pref.getInt("game_notice_foldtimes", 0);
		String notice = pref.getString("game_notice", "");
		String timeStamp = pref.getString("game_notice_timestamp", "");
		return new GameNoticeInfo(notice,timeStamp,currentIndex,foldTimes);
	}
	
	
	/**
	 * A stored empty string cannot be told apart from a missing key, because both return "".
	 */
	public String getString(Context context, String key) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
	}
	
	/**
	 * The three-argument getters let the caller choose the fallback when the key is absent.
	 */
	public String getString(Context context, String key, String defValue) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(key, defValue);
	}
	
	public int getInt(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getInt(key, 0);
	}
	
	public int getInt(Context context,String key,int defValue) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getInt(key, defValue);
	}
	
	public long getLong(Context context, String key) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getLong(key, 0);
	}
	
	public long getLong(Context context,String key,long defVlaue) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getLong(key, defVlaue);
	}

	public boolean getBoolean(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key, false);
	}
	
	public boolean getBoolean(Context context, String key, boolean def) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key, def);
	}
	
	/**
	 * A null value removes the key, so a later getString returns its default rather than null.
	 */
	public void putString(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putString(key, value);
		ed.commit();
	}
	
	public void putInt(Context context, String key, int value) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putInt(key, value);
		ed.commit();
	}
	
	public void putLong(Context context, String key, long value) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putLong(key, value);
		ed.commit();
	}

	public void putBoolean(Context context, String key, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putBoolean(key, value);
		ed.commit();
	}
	
	
	/**
	 * Goes through getInstance() rather than this. Either way the result is the same, since the
	 * object holds no state.
	 */
	public void saveDeviceId(Context context, String deviceId) {
		getInstance().putString(context, KEY_DEVICE_ID, deviceId);
	}
	/**
	 * Returns "" when saveDeviceId has never run, so callers treat "" as meaning no stored ID.
	 */
	public String getDeivceId(Context context) {
		return getInstance().getString(context, KEY_DEVICE_ID);
	}
	
	public void saveAdId(Context context, String adId) {
		getInstance().putString(context, KEY_ADID_ID, adId);
	}
	public String getAdId(Context context) {
		return getInstance().getString(context, KEY_ADID_ID);
	}
	
	public void saveUUId(Context context, String uuId) {
		getInstance().putString(context, KEY_UUID_ID, uuId);
	}
	public String getUUId(Context context) {
		return getInstance().getString(context, KEY_UUID_ID);
	}
	
	public void saveMacAddress(Context context, String strMac) {
		getInstance().putString(context, KEY_MAC_ADDRESS, strMac);
	}
	public String getMacAddress(Context context) {
		return getInstance().getString(context, KEY_MAC_ADDRESS);
	}
	
	public void saveImei(Context context, String strImei) {
		getInstance().putString(context, KEY_IMEI_ID, strImei);
	}
	public String getImei(Context context) {
		return getInstance().getString(context, KEY_IMEI_ID);
	}
	
	public void saveAndroidId(Context context, String strAndroidId) {
		getInstance().putString(context, KEY_ANDROID_ID, strAndroidId);
	}
	public String getAndroidId(Context context) {
		return getInstance().getString(context, KEY_ANDROID_ID);
	}
}
