/*
 * A two-button confirmation dialog: both buttons share one click handler, which tells the optional
 * listener only for the log-out button and then always closes the dialog.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * Asks before logging out: log out reports to the listener, cancel only dismisses.
 */
public class DialogLogout extends DialogBase implements View.OnClickListener {

	private DialogLogoutListener listener;

	public DialogLogout(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_logout);
		findViewById(R.id.dialog_logout_ok).setOnClickListener(this);
		findViewById(R.id.dialog_logout_cancel).setOnClickListener(this);
	}

	public void setListener(DialogLogoutListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the log-out button behaves like cancel; the listener is called
		// before dismiss, so it runs while the dialog is still showing.
		if (v.getId() == R.id.dialog_logout_ok && listener != null) {
			listener.onLogoutClicked();
		}
		dismiss();
	}

	public interface DialogLogoutListener {
		void onLogoutClicked();
	}
}
