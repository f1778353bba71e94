/*
 * Builds a pinned launcher shortcut that opens the welcome screen, and stores a boolean recording
 * that the request was made. hasShortcut reads that flag back, so callers can check it before
 * asking again.
 */
package com.syvitia.pokerdeluxe.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;

import com.syvitia.pokerdeluxe.PreferencesMgr;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.modules.login.ActivityWelcome;

/**
 * The home screen shortcut is asked for once; a preference remembers that it was.
 */
public class ShortcutUtil {
	private static final String KEY_SHORTCUT = "shortcut_added";

	public static boolean hasShortcut(Context context) {
		return PreferencesMgr.getInstance().getBoolean(context, KEY_SHORTCUT);
	}

	public static void addShortcut(Context context) {
		Intent launch = new Intent(context, ActivityWelcome.class)
				.setAction(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER);
		// The id "launcher" is fixed, so every request names the same shortcut.
		ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "launcher")
				.setShortLabel(context.getString(R.string.app_name))
				.setIntent(launch)
				.build();
		// The call returns without waiting for the launcher or the user.
		ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
		// The flag is written right after the request, whatever the request returned.
		PreferencesMgr.getInstance().putBoolean(context, KEY_SHORTCUT, true);
	}
}
