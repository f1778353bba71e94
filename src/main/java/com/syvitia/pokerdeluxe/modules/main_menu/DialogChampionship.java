/*
 * Shows a framed-less dialog with join and close buttons. Either button reports to the listener
 * inherited from DialogBase and then dismisses the dialog.
 */
package com.syvitia.pokerdeluxe.modules.main_menu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * Promotes the week tournament: join reports okay, close reports close.
 */
public class DialogChampionship extends DialogBase implements View.OnClickListener {

	public DialogChampionship(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_championship);
		findViewById(R.id.dialog_championship_ok).setOnClickListener(this);
		findViewById(R.id.dialog_championship_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a click only dismisses. Any clicked view other than the ok button
		// counts as close.
		if (dialogListener != null) {
			if (v.getId() == R.id.dialog_championship_ok) {
				dialogListener.onOkClicked();
			} else {
				dialogListener.onCloseClicked();
			}
		}
		dismiss();
	}
}
