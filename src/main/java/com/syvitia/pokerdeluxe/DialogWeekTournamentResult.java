/*
 * Formats the place, chips and golds of a week tournament result into one message when the dialog
 * starts; okay only dismisses.
 */
package com.syvitia.pokerdeluxe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.msg.MsgNotifyWeekTournamentResult;
import com.syvitia.pokerdeluxe.util.StringUtil;

/**
 * Shows the player's place and prize in a finished week tournament.
 */
public class DialogWeekTournamentResult extends DialogBase implements View.OnClickListener {

	private MsgNotifyWeekTournamentResult result;

	public DialogWeekTournamentResult(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_week_tournament_result);
		findViewById(R.id.dialog_week_tournament_result_ok).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// onStart reads result's fields, so setResult must be called before show(); a null result
		// throws here.
		super.onStart();
		((TextView) findViewById(R.id.dialog_week_tournament_result_msg)).setText(getContext().getString(
				R.string.dlg_week_result_tip, result.rankID, StringUtil.getValueWithComma(result.rewardChips), result.rewardGolds));
	}

	public void setResult(MsgNotifyWeekTournamentResult r) {
		result = r;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
