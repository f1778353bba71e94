/*
 * A frameless, read-only dialog whose content comes entirely from its layout; its close button is
 * the only control.
 */
package com.syvitia.pokerdeluxe.modules.slot;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * The slot machine's payouts per combination.
 */
public class DialogRewardTable extends DialogBase implements View.OnClickListener {

	public DialogRewardTable(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_reward_table);
		findViewById(R.id.dialog_reward_table_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the close button is wired to this listener, so every click dismisses.
		dismiss();
	}
}
