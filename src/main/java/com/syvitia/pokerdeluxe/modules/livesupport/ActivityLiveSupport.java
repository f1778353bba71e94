/*
 * Opens a support screen holding a title bar and one fixed text resource. toLiveSupport is the
 * entry point and carries the login flag as an intent extra, which onCreate turns into the base
 * class's checkInitialize setting.
 */
package com.syvitia.pokerdeluxe.modules.livesupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;

/**
 * Support screen: shows the support e-mail address. "login" is true when opened before login.
 */
public class ActivityLiveSupport extends TitleActivity {

	public static void toLiveSupport(Activity activity, boolean login) {
		Intent intent = new Intent(activity, ActivityLiveSupport.class);
		intent.putExtra("login", login);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is set before super.onCreate runs, so it is already in place during the base
		// class's creation step. A missing extra reads as false, which leaves checkInitialize
		// true.
		checkInitialize = !getIntent().getBooleanExtra("login", false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_plain_screen);
		// The title fragment is added only on first creation, because after re-creation the
		// fragment manager restores it and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			addTitleFragment(getString(R.string.button_live_support), false);
		}
		((TextView) findViewById(R.id.plain_screen_text)).setText(R.string.live_support_email);
	}
}
