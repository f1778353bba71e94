package com.syvitia.pokerdeluxe.util;

import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Money texts (no "$" unless the name says so) and the download paths.
 */
public class StringUtil {

	/**
	 * 30000 gives "30,000".
	 */
	public static String getValueWithComma(long value) {
		return String.format(Locale.US, "%,d", value);
	}

	/**
	 * Comma form below a million, then "1.5M", "2M", "3.25B".
	 */
	public static String getValueAuto1M(long value) {
		if (value < 1000000L) {
			return getValueWithComma(value);
		}
		return value < 1000000000L ? withUnit(value, 6, 2, "M") : withUnit(value, 9, 2, "B");
	}

	/**
	 * Digits below 1,000, then "4.5K", "1.2M", "3B".
	 */
	public static String getValueWithUnit(long value) {
		if (value < 1000L) {
			return String.valueOf(value);
		}
		if (value < 1000000L) {
			return withUnit(value, 3, 1, "K");
		}
		return value < 1000000000L ? withUnit(value, 6, 1, "M") : withUnit(value, 9, 1, "B");
	}

	public static String getValueWithUnitAbove1M(long value) {
		return getValueAuto1M(value);
	}

	/**
	 * "$10/$20".
	 */
	public static String formatPersent(long a, long b) {
		return "$" + getValueAuto1M(a) + "/$" + getValueAuto1M(b);
	}

	/**
	 * "$1,000+$100".
	 */
	public static String formatPersentWithPlus(long a, long b) {
		return "$" + getValueAuto1M(a) + "+$" + getValueAuto1M(b);
	}

	/**
	 * True when s holds only letters, digits, '_' and spaces.
	 */
	public static boolean limitString(String s) {
		return s.matches("[\\p{L}\\p{Nd}_ ]*");
	}

	public static String getSDLocalPath() {
		return Environment.getExternalStorageDirectory() + "/pokerdeluxe/download";
	}

	/**
	 * The part file the download is written to.
	 */
	public static String getLocalPackageNameTemp(String apk) {
		return new File(getSDLocalPath(), apk + ".tmp").getPath();
	}

	public static String getLocalPackageName(String apk) {
		return getSDLocalPath() + "/" + apk;
	}

	/**
	 * value / 10^shift with at most scale decimals (cut, not rounded up), trailing zeros dropped.
	 */
	private static String withUnit(long value, int shift, int scale, String unit) {
		return BigDecimal.valueOf(value).movePointLeft(shift).setScale(scale, RoundingMode.DOWN)
				.stripTrailingZeros().toPlainString() + unit;
	}
}
