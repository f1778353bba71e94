/*
 * Shows a message fixed at construction with a single okay button. A click reports to up to two
 * optional listeners and then dismisses.
 */
package com.syvitia.pokerdeluxe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Tells the player the server forced them out. It cannot be cancelled; okay reports to both
 * listeners, then dismisses.
 */
public class DialogForceOut extends DialogBase implements View.OnClickListener {

	private String msg;
	private DialogLoginOtherPlace.DialogDisconnectListener listener;
	private ForceOutConfirmListener confirmListener;

	public DialogForceOut(Context context, String msg) {
		super(context, R.style.dialog_no_frame);
		this.msg = msg;
		// The back key and outside touches cannot close it, so okay is the only way out and the
		// listeners always hear of the close.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_force_out);
		((TextView) findViewById(R.id.dialog_force_out_msg)).setText(msg);
		findViewById(R.id.dialog_force_out_ok).setOnClickListener(this);
	}

	public void setListener(DialogLoginOtherPlace.DialogDisconnectListener l) {
		listener = l;
	}

	public void setConfirmListener(ForceOutConfirmListener l) {
		confirmListener = l;
	}

	@Override
	public void onClick(View v) {
		// The disconnect listener runs before the confirm listener, and dismiss comes last; either
		// listener may be null.
		if (listener != null) {
			listener.onConfirmClicked();
		}
		if (confirmListener != null) {
			confirmListener.onForceOutConfirmClicked();
		}
		dismiss();
	}

	public interface ForceOutConfirmListener {
		void onForceOutConfirmClicked();
	}
}
