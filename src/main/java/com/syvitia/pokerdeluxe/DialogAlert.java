/*
 * Holds the title, the message and the two button labels set before the dialog is shown, and
 * applies them to the views each time it starts. Both buttons go to one click handler, which
 * passes the click to that button's listener or else dismisses.
 */
package com.syvitia.pokerdeluxe;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Title, message and two buttons. The button listeners dismiss the alert themselves; without a
 * listener a button only dismisses.
 */
public class DialogAlert extends DialogBase implements View.OnClickListener {

	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	private String positiveLabel;
	private String negativeLabel;
	private String title;
	private String message;

	public DialogAlert(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);
		// Both buttons share this handler, and onClick tells them apart by view id.
		findViewById(R.id.dialog_alert_positive).setOnClickListener(this);
		findViewById(R.id.dialog_alert_negative).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// The texts are applied here, not in the setters, so setters must be called before show();
		// later calls appear only at the next start.
		super.onStart();
		((TextView) findViewById(R.id.dialog_alert_text_title)).setText(title);
		((TextView) findViewById(R.id.dialog_alert_text_msg)).setText(message);
		((Button) findViewById(R.id.dialog_alert_positive)).setText(positiveLabel);
		((Button) findViewById(R.id.dialog_alert_negative)).setText(negativeLabel);
	}

	public void setPositiveClickListener(DialogInterface.OnClickListener l, String label) {
		positiveListener = l;
		positiveLabel = label;
	}

	public void setNegtiveClickListener(DialogInterface.OnClickListener l, String label) {
		negativeListener = l;
		negativeLabel = label;
	}

	public void setText(String title, String message) {
		this.title = title;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the positive button counts as negative; only these two views are
		// registered.
		boolean positive = v.getId() == R.id.dialog_alert_positive;
		DialogInterface.OnClickListener l = positive ? positiveListener : negativeListener;
		// With a listener set, the dialog stays open until the listener dismisses it through the
		// DialogInterface it receives.
		if (l != null) {
			l.onClick(this, positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
		} else {
			dismiss();
		}
	}
}
