/*
 * Shows a single-button dialog that closes when pressed and tells no one.
 */
package com.syvitia.pokerdeluxe.modules.main_menu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * Welcomes the player back after a reconnection.
 */
public class DialogLoginComeBack extends DialogBase implements View.OnClickListener {

	public DialogLoginComeBack(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login_come_back);
		findViewById(R.id.dialog_login_come_back_ok).setOnClickListener(this);
	}

	/**
	 * Only the ok button is registered, so every click here comes from it and simply dismisses.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
