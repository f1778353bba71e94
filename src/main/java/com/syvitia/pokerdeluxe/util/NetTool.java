package com.syvitia.pokerdeluxe.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP calls; run them on a worker thread.
 */
public class NetTool {
	private static final int TIMEOUT_MS = 10000;

	public interface UploadFileListener {
		void onComplete();
		void onError(int errorCode);
	}

	/**
	 * The body of a GET, as UTF-8.
	 */
	public static String executeHttpGet(String url) throws Exception {
		return getHtml(url, "UTF-8", 1);
	}

	/**
	 * The body of a GET, tried up to retryTimes times; the last failure is thrown.
	 */
	public static String getHtml(String url, String charset, int retryTimes) throws Exception {
		Exception last = null;
		for (int i = 0; i < retryTimes; i++) {
			try {
				return new String(download(url), charset);
			} catch (Exception e) {
				last = e;
			}
		}
		throw last;
	}

	/**
	 * POSTs form (already encoded, "k=v&k=v") and returns the answer as UTF-8.
	 */
	public static String executeHttpPost(String url, String form) throws Exception {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		return new String(readStream(conn.getInputStream()), "UTF-8");
	}

	/**
	 * POSTs params as a form, values as given. errCode 0 calls onComplete, another code
	 * onError(code), no answer onError(999); all on this thread.
	 */
	public static void uploadFile(String url, HashMap<String, String> params, UploadFileListener l) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(param.getKey()).append('=').append(param.getValue());
		}
		int errCode;
		try {
			errCode = new JSONObject(executeHttpPost(url, form.toString())).getInt("errCode");
		} catch (Exception e) {
			errCode = 999;
		}
		if (errCode == 0) {
			l.onComplete();
		} else {
			l.onError(errCode);
		}
	}

	/**
	 * Reads in to its end and closes it.
	 */
	public static byte[] readStream(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * The decoded picture at url, or null.
	 */
	public static Bitmap getBitmap(String url) {
		try {
			byte[] data = download(url);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The body of a GET.
	 */
	public static byte[] download(String url) throws Exception {
		return readStream(open(url).getInputStream());
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		return conn;
	}
}
