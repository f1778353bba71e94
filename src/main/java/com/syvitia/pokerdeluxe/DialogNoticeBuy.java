/*
 * A frameless notice dialog that shows a message and closes on its OK button. The layout is
 * inflated in onCreate, and the text is applied in onStart, so setMsg must be called before
 * show(); a later call takes effect only the next time the dialog starts.
 */
package com.syvitia.pokerdeluxe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DialogNoticeBuy extends DialogBase implements View.OnClickListener {
	public enum ItemType {
		CHIP, GOLD, TICKET
	}

	private String msg;
	private TextView tvmsg;

	public DialogNoticeBuy(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_notice_buy);

		tvmsg = (TextView) findViewById(R.id.dialog_notice_msg);
		Button btnOkay = (Button) findViewById(R.id.dialog_notice_ok);
		btnOkay.setOnClickListener(this);
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	protected void onStart() {
		super.onStart();
		tvmsg.setText(msg);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Only the OK button has this listener, so the default branch does nothing.
		switch (v.getId()) {
		case R.id.dialog_notice_ok:
			dismiss();
			break;
		default:
			break;
		}
	}
}
