package com.syvitia.pokerdeluxe.modules.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;
import com.syvitia.pokerdeluxe.VendorUserAccountsMgr;

import java.util.Arrays;

/**
 * Binds a guest to the third-party provider given in "PROVIDER". Bind asks the account service and
 * returns RESULT_GUEST_BIND with the provider and RESULT, whether it bound; back returns nothing.
 */
public class ActivityGuestBindThird extends TitleActivity implements VendorUserAccountsMgr.OnBindIggAccountListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guest_bind_third);
		if (savedInstanceState == null) {
			addTitleFragment(getString(R.string.guest_bind_third_title, getIntent().getStringExtra("PROVIDER")), false);
		}
	}

	public void onBindThirdClicked(View view) {
		// The login account types: facebook 3, msn 100, yahoo 101, google 102, twitter 103.
		int index = Arrays.asList("msn", "yahoo", "google", "twitter").indexOf(getIntent().getStringExtra("PROVIDER"));
		showProgressDialog();
		VendorUserAccountsMgr.getInstance().requestBindThirdParty(index < 0 ? 3 : 100 + index, this);
	}

	@Override
	public void onBindIggAccountSuccess(String msg) {
		finishBind(true);
	}

	@Override
	public void onError(int errorCode) {
		finishBind(false);
	}

	private void finishBind(boolean result) {
		hideProgressDialog();
		Intent data = new Intent();
		data.putExtra("PROVIDER", getIntent().getStringExtra("PROVIDER"));
		data.putExtra("RESULT", result);
		setResult(RESULT_GUEST_BIND, data);
		finish();
	}
}
