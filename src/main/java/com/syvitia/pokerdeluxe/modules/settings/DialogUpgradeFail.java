/*
 * A frameless notice dialog with a single okay button that closes it; it reports nothing back to
 * the caller.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * Tells a guest that binding the account failed.
 */
public class DialogUpgradeFail extends DialogBase implements View.OnClickListener {

	public DialogUpgradeFail(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upgrade_fail);
		findViewById(R.id.dialog_upgrade_fail_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the okay button uses this listener, so any click here just closes the dialog.
		dismiss();
	}
}
