/*
 * Builds web-server addresses from the web_server_url string resource, a path and a query whose
 * values are URL-encoded, and runs blocking start-up GETs whose JSON answers each end in exactly
 * one callback. Every request goes through url() for the address and get() for the fetch and
 * parse. Inside each init method, an exception from the fetch, the parse or a required key lands
 * in the same catch as a network failure. initServerConfig stores the parsed server list in
 * MyApplication before reporting, and the login code later reads it back from there.
 */
package com.syvitia.pokerdeluxe;

import android.content.Context;
import android.net.Uri;

import com.syvitia.pokerdeluxe.modules.advertisement.MallBannerInfo;
import com.syvitia.pokerdeluxe.util.NetTool;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Web server addresses and the start-up requests. Every address starts with R.string.web_server_url.
 * The init methods block; callers run them on a worker thread and get the callback on that thread.
 */
public class Config {

	public interface VersionCheckCallback {
		void onError(String information);
		void onNetError();
		void onComplete();
		void onServerMaintain();
		void onNewVersion(int newVersion, String content, String url);
		void onForceUpdate(String content, String url);
	}

	public interface ConfigCallBack {
		void onConfig();
		void onNetworkError();
	}

	public interface GameNoticeCallBack {
		void onGameNotice(String notice);
		void onGameNoticeError(String errStr);
	}

	public interface MallBannerInfoCallback {
		void onMallBannerActive(MallBannerInfo info);
		void onMallBannerTimeOver();
	}

	/**
	 * Reads the game server addresses and hands them to MyApplication.
	 */
	public static void initServerConfig(ConfigCallBack cb) {
		ServerConfig config;
		try {
			// getJSONObject and getJSONArray throw when a key is missing, so a malformed answer
			// also ends in onNetworkError rather than in a partial config.
			JSONArray servers = get(url("/config")).getJSONObject("result").getJSONArray("servers");
			String[] hosts = new String[servers.length()];
			int[] ports = new int[servers.length()];
			for (int i = 0; i < servers.length(); i++) {
				hosts[i] = servers.getJSONObject(i).getString("host");
				ports[i] = servers.getJSONObject(i).getInt("port");
			}
			// hosts[i] and ports[i] describe the same server. An empty "servers" array still gives
			// a config, but one with zero-length arrays.
			config = new ServerConfig(hosts, ports);
		} catch (Exception e) {
			cb.onNetworkError();
			return;
		}
		// The config is set before onConfig runs, so the callback can read it at once through
		// MyApplication.getServerConfig().
		MyApplication.getInstance().setServerConfig(config);
		cb.onConfig();
	}

	/**
	 * Compares the app's versionCode with the minimum and latest versions the server names.
	 */
	public static void initServerList(VersionCheckCallback cb) {
		int versionCode;
		JSONObject answer;
		try {
			Context ctx = MyApplication.getInstance();
			// A failure here, such as getPackageInfo throwing, is reported as onNetError, just
			// like a failed request.
			versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
			answer = get(url("/version", "version", String.valueOf(versionCode)));
		} catch (Exception e) {
			cb.onNetError();
			return;
		}
		// optInt returns 0 when errCode is absent, so an answer without a code counts as success.
		if (answer.optInt("errCode") > 0) {
			cb.onError(answer.optString("errStr"));
			return;
		}
		JSONObject result = answer.optJSONObject("result");
		// The checks run in order, so maintenance wins over any update. For example, with
		// versionCode 5: minVersion 6 gives onForceUpdate; minVersion 4 and version 7 gives
		// onNewVersion(7, ...); version 5 gives onComplete. Missing keys read as 0 and never
		// trigger an update.
		if (result == null) {
			cb.onNetError();
		} else if (result.optInt("maintain") != 0) {
			cb.onServerMaintain();
		} else if (versionCode < result.optInt("minVersion")) {
			cb.onForceUpdate(result.optString("content"), result.optString("url"));
		} else if (versionCode < result.optInt("version")) {
			cb.onNewVersion(result.optInt("version"), result.optString("content"), result.optString("url"));
		} else {
			cb.onComplete();
		}
	}

	/**
	 * A banner with time left is active; anything else, failures included, counts as time over.
	 */
	public static void initMallBannerInfo(MallBannerInfoCallback cb) {
		MallBannerInfo info = null;
		try {
			JSONObject result = get(url("/banner")).getJSONObject("result");
			// The server gives seconds and the banner takes milliseconds: 90 becomes 90000. A
			// missing surplusTime makes getLong throw, which ends in time over.
			long surplusMs = result.getLong("surplusTime") * 1000;
			if (surplusMs > 0) {
				// A missing timeDisplay reads as 0, so the time is then hidden.
				info = new MallBannerInfo(result.getString("url"), surplusMs, result.optInt("timeDisplay") != 0);
			}
		} catch (Exception e) {
			// The failure is only printed. info stays null, so the caller still gets
			// onMallBannerTimeOver.
			e.printStackTrace();
		}
		if (info != null) {
			cb.onMallBannerActive(info);
		} else {
			cb.onMallBannerTimeOver();
		}
	}

	public static void initGameNotice(GameNoticeCallBack cb) {
		String notice;
		try {
			JSONObject answer = get(url("/notice"));
			if (answer.optInt("errCode") > 0) {
				cb.onGameNoticeError(answer.optString("errStr"));
				return;
			}
			// getString throws when "result" is missing, and the exception's message, which may be
			// null, goes to onGameNoticeError.
			notice = answer.getString("result");
		} catch (Exception e) {
			cb.onGameNoticeError(e.getMessage());
			return;
		}
		cb.onGameNotice(notice);
	}

	public static String getServerMaintainUrl() {
		return url("/maintain");
	}

	public static String getNewEventUrl() {
		return url("/event/count");
	}

	public static String getBindGuestPrizeUrl(String signedKey, String deviceId) {
		return url("/guest/bindprize", "signedKey", signedKey, "deviceId", deviceId);
	}

	public static String getNoticeInfoUrl(String type) {
		return url("/lobby/notice", "type", type);
	}

	public static String getVipWebPage(String signedKey, String model, String appVersionName) {
		return url("/vip", "signedKey", signedKey, "model", model, "version", appVersionName);
	}

	public static String getFirstLoginVipRewardUrl(String deviceId, long iggId) {
		// The id is a long, so it is turned into text before it joins the name/value pairs.
		return url("/vip/firstlogin", "deviceId", deviceId, "iggId", String.valueOf(iggId));
	}

	public static String getLoginEventUrl() {
		return url("/loginevent");
	}

	public static String getIggTermOfServiceUrl() {
		return url("/terms");
	}

	public static String getIggPivacyPolicyUrl() {
		return url("/privacy");
	}

	public static String getContactUsUrl(Context ctx, String signedKey) {
		return url("/contact", "signedKey", signedKey);
	}

	public static String getUploadProfileUrl() {
		return url("/upload");
	}

	public static String getThirdPartyFullname(String iggId) {
		return url("/fullname", "iggId", iggId);
	}

	public static String getForgetPasswordUrl() {
		return url("/forgetpassword");
	}

	public static String getDownloadVipDetailUrl() {
		return url("/download/detail");
	}

	public static String getPayMethodUrl(String iggId, int payType) {
		return url("/pay", "iggId", iggId, "payType", String.valueOf(payType));
	}

	/**
	 * Web server address + path + "?" + the query of the name/value pairs.
	 */
	public static String url(String path, String... nameValues) {
		// The path is appended as given, so it must begin with "/" to follow the base address.
		String url = MyApplication.getInstance().getString(R.string.web_server_url) + path;
		// For example, url("/version", "version", "12") gives the base address +
		// "/version?version=12", and url("/banner") gives the base address + "/banner" with no
		// "?".
		return nameValues.length == 0 ? url : url + "?" + query(nameValues);
	}

	/**
	 * "n1=v1&n2=v2" with every value URL-encoded; null becomes "".
	 */
	static String query(String... nameValues) {
		StringBuilder sb = new StringBuilder();
		// The arguments are read as pairs, so an odd count makes nameValues[i + 1] throw
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < nameValues.length; i += 2) {
			if (i > 0) {
				sb.append('&');
			}
			String value = nameValues[i + 1];
			// Only the value is encoded; the name is appended as given. Uri.encode turns "a b"
			// into "a%20b".
			sb.append(nameValues[i]).append('=').append(Uri.encode(value == null ? "" : value));
		}
		return sb.toString();
	}

	private static JSONObject get(String url) throws Exception {
		// JSONObject's constructor throws JSONException when the body is not a JSON object, and
		// anything NetTool throws passes up unchanged.
		return new JSONObject(NetTool.executeHttpGet(url));
	}
}
