/*
 * A frameless notice dialog: the caller stores the message and login action through setProvider
 * before showing it, and the okay button passes that action back to the listener before closing.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * Tells a guest the account is bound; okay hands back the login action of the new account.
 */
public class DialogUpgradeSuccess extends DialogBase implements View.OnClickListener {

	private int action;
	private String msg;
	private DialogGuestUpgradeSuccessListener listener;

	public DialogUpgradeSuccess(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upgrade_success);
		findViewById(R.id.dialog_upgrade_success_ok).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// The message is set on every start rather than in onCreate, so whatever setProvider
		// stored before the dialog starts is what appears.
		super.onStart();
		((TextView) findViewById(R.id.dialog_upgrade_success_msg)).setText(msg);
	}

	public void setListener(DialogGuestUpgradeSuccessListener l) {
		listener = l;
	}

	public void setProvider(String provider, int action, String msg) {
		this.action = action;
		this.msg = msg;
	}

	@Override
	public void onClick(View v) {
		// Without a listener the action is dropped and okay only closes the dialog.
		if (listener != null) {
			listener.onGuestUpgradeSuccessClicked(action);
		}
		dismiss();
	}

	public interface DialogGuestUpgradeSuccessListener {
		void onGuestUpgradeSuccessClicked(int action);
	}
}
