package com.syvitia.pokerdeluxe.modules.settings;

/**
 * Standard Base64 with '=' padding and no line breaks.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}
