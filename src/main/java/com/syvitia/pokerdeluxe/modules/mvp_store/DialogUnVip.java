/*
 * Two-button dialog. Become hands the click to OnBecomeVipListener, and close only dismisses. The
 * listener is read at click time.
 */
package com.syvitia.pokerdeluxe.modules.mvp_store;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * Tells a player without VIP status that the room is for VIPs only.
 */
public class DialogUnVip extends DialogBase implements View.OnClickListener {

	private OnBecomeVipListener listener;

	public DialogUnVip(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_un_vip);
		findViewById(R.id.dialog_un_vip_become).setOnClickListener(this);
		findViewById(R.id.dialog_un_vip_close).setOnClickListener(this);
	}

	public void setListener(OnBecomeVipListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss. With no listener set, become acts like close.
		if (v.getId() == R.id.dialog_un_vip_become && listener != null) {
			listener.onBecomeVipClicked();
		}
		dismiss();
	}

	public interface OnBecomeVipListener {
		void onBecomeVipClicked();
	}
}
