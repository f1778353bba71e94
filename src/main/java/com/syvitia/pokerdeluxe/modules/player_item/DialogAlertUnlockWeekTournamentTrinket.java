/*
 * Two-button dialog. Go forwards the click to a View.OnClickListener set through setClickListener,
 * and close only dismisses.
 */
package com.syvitia.pokerdeluxe.modules.player_item;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * Tells the player a week tournament trinket is won in the tournament; go hands on to the
 * caller's click listener.
 */
public class DialogAlertUnlockWeekTournamentTrinket extends DialogBase implements View.OnClickListener {

	private View.OnClickListener listener;

	public DialogAlertUnlockWeekTournamentTrinket(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert_unlock_week_tournament_trinket);
		findViewById(R.id.dialog_alert_unlock_trinket_go).setOnClickListener(this);
		findViewById(R.id.dialog_alert_unlock_trinket_close).setOnClickListener(this);
	}

	public void setClickListener(View.OnClickListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_alert_unlock_trinket_go && listener != null) {
			// The go button view itself is passed on, so the caller's listener can check its id.
			listener.onClick(v);
		}
		dismiss();
	}
}
