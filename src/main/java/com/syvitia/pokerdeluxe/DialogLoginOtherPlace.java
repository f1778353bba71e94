/*
 * Shows a fixed layout whose only button tells an optional listener and dismisses.
 */
package com.syvitia.pokerdeluxe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Tells the player the account logged in from another place. It cannot be cancelled.
 */
public class DialogLoginOtherPlace extends DialogBase implements View.OnClickListener {

	private DialogDisconnectListener listener;

	public DialogLoginOtherPlace(Context context) {
		super(context, R.style.dialog_no_frame);
		// The dialog cannot be cancelled, so the okay click is the only way it closes.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login_other_place);
		findViewById(R.id.dialog_login_other_place_ok).setOnClickListener(this);
	}

	public void setListener(DialogDisconnectListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onConfirmClicked();
		}
		// Dismiss runs whether or not a listener is set.
		dismiss();
	}

	public interface DialogDisconnectListener {
		void onConfirmClicked();
	}
}
