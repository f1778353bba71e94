/*
 * A frameless dialog that shows two tip texts and a button label, all given as string resource ids
 * to the constructor. The views are looked up and the strings resolved once at construction, then
 * copied into the views each time the dialog starts. The close control and the play button only
 * dismiss the dialog. The dismiss callback is what calls the registered listener, so every
 * dismissal, including back press or an outside dismiss(), ends in onPlayNow.
 */
package com.syvitia.pokerdeluxe;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DialogFastFold extends DialogBase implements View.OnClickListener, DialogInterface.OnDismissListener {
	private TextView tvTip;
	private TextView tvTip1;
	
	private OnFastFoldClickListener listener;
	private Button btnPlayNow;

	/**
	 * res is the button label, res1 the first tip and res2 the second; getString throws if an id
	 * does not resolve.
	 */
	public DialogFastFold(Context context,int res,int res1 ,int res2) {
		super(context, com.syvitia.poker_vip_res.R.style.dialog_no_frame);

		setContentView(com.syvitia.poker_vip_res.R.layout.dialog_fast_fold);

		findViewById(com.syvitia.poker_vip_res.R.id.dialog_close).setOnClickListener(this);
		tvTip = (TextView) findViewById(com.syvitia.poker_vip_res.R.id.textView1);
		tvTip1 = (TextView) findViewById(com.syvitia.poker_vip_res.R.id.textView2);
		btnPlayNow = (Button) findViewById(com.syvitia.poker_vip_res.R.id.dialog_okay);
		btnPlayNow.setOnClickListener(this);


		playNow = context.getResources().getString(res);
		tip = context.getResources().getString(res1);
		tip1 = context.getResources().getString(res2);
		setOnDismissListener(this);
	}

	private String tip;
	private String tip1;
	private String playNow;
	@Override
	protected void onStart() {
		super.onStart();
		tvTip.setText(tip);
		tvTip1.setText(tip1);
		btnPlayNow.setText(playNow);
	}

	public interface OnFastFoldClickListener {
		void onPlayNow();
	}
	
	public void setListener(OnFastFoldClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// onDismiss reports the click.
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Null until setListener is called, in which case dismissing only closes the dialog.
		if (listener != null)
			listener.onPlayNow();
	}
	
}
