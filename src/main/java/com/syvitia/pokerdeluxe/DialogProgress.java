/*
 * A frameless progress dialog whose layout is inflated in onCreate on first show; a touch outside
 * its window does not cancel it.
 */
package com.syvitia.pokerdeluxe;

import android.content.Context;
import android.os.Bundle;

public class DialogProgress extends DialogBase {
	
	public DialogProgress(Context context) {
		super(context, com.syvitia.poker_vip_res.R.style.dialog_no_frame);
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(com.syvitia.poker_vip_res.R.layout.dialog_progress);
	}
}
