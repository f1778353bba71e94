package com.syvitia.pokerdeluxe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Shown when the connection is lost. Reconnect hands back the class name of the activity that
 * showed it, so the player can return there after logging in again.
 */
public class DialogReconnect extends DialogBase implements View.OnClickListener {

	private final String lastActivityClass;
	private DialogReconnectListener listener;

	public DialogReconnect(Context context) {
		super(context, R.style.dialog_no_frame);
		// The dialog's own context is a theme wrapper, so the name is taken from the activity here.
		lastActivityClass = context.getClass().getName();
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_reconnect);
		findViewById(R.id.dialog_reconnect_ok).setOnClickListener(this);
	}

	public void setListener(DialogReconnectListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onReconnectClicked(lastActivityClass);
		}
		dismiss();
	}

	public interface DialogReconnectListener {
		void onReconnectClicked(String lastActivityClass);
	}
}
