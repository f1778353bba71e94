package com.syvitia.pokerdeluxe.modules.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;

/**
 * Binds a guest to the third-party provider given in "PROVIDER". Bind returns RESULT_GUEST_BIND
 * with the provider and RESULT=true; back returns nothing.
 */
public class ActivityGuestBindThird extends TitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guest_bind_third);
		if (savedInstanceState == null) {
			addTitleFragment(getString(R.string.guest_bind_third_title, getIntent().getStringExtra("PROVIDER")), false);
		}
	}

	public void onBindThirdClicked(View view) {
		Intent data = new Intent();
		data.putExtra("PROVIDER", getIntent().getStringExtra("PROVIDER"));
		data.putExtra("RESULT", true);
		setResult(RESULT_GUEST_BIND, data);
		finish();
	}
}
