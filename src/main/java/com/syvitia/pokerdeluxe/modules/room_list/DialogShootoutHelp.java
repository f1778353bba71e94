/*
 * Help dialog whose only registered control is a close button.
 */
package com.syvitia.pokerdeluxe.modules.room_list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * The rules of the shootout tournament.
 */
public class DialogShootoutHelp extends DialogBase implements View.OnClickListener {

	public DialogShootoutHelp(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_shootout_help);
		findViewById(R.id.dialog_shootout_help_close).setOnClickListener(this);
	}

	/**
	 * Only the close button is registered, so every click closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
