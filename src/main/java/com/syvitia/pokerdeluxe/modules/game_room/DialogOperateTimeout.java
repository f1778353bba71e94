/*
 * Shows a frameless dialog with an OK button and a close button. A click on either one reports to
 * the listener set on DialogBase, if there is one, and then closes the dialog.
 */
package com.syvitia.pokerdeluxe.modules.game_room;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * Tells the player they were stood up for not acting in time.
 */
public class DialogOperateTimeout extends DialogBase implements View.OnClickListener {

	public DialogOperateTimeout(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_operate_timeout);
		findViewById(R.id.dialog_operate_timeout_ok).setOnClickListener(this);
		findViewById(R.id.dialog_operate_timeout_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (dialogListener != null) {
			// The OK button calls onOkClicked, and any other clicked view, which is only the close
			// button, calls onCloseClicked.
			if (v.getId() == R.id.dialog_operate_timeout_ok) {
				dialogListener.onOkClicked();
			} else {
				dialogListener.onCloseClicked();
			}
		}
		// The dialog is dismissed whether or not a listener is set.
		dismiss();
	}
}
