/*
 * Shows a frameless dialog with one message and a close button that dismisses it. The message is
 * set through either setMsg overload before or after creation. It is copied into the text view
 * each time the dialog starts.
 */
package com.syvitia.pokerdeluxe.modules.message_center;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

public class DialogDailyLimit extends DialogBase {
	TextView msg;
	String text;
	
	Spanned textSpanned;

	public DialogDailyLimit(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_daily_limit);
		
		msg = (TextView) findViewById(R.id.dialog_daily_limit_msg);
		
		Button close = (Button) findViewById(R.id.dialog_daily_limit_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Each setMsg overload clears the value stored by the other, so only the most recent message,
	 * plain or styled, is shown.
	 */
	public void setMsg(String msg) {
		this.text = msg;
		textSpanned = null;
	}
	
	public void setMsg(Spanned msg) {
		this.textSpanned = msg;
		this.text = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The text is applied here, not in setMsg, because the view exists only after onCreate. A
		// setMsg call made while the dialog is already visible appears only on the next start.
		if (text != null) {
			this.msg.setText(text);
		}
		if (textSpanned != null) {
			this.msg.setText(textSpanned);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
