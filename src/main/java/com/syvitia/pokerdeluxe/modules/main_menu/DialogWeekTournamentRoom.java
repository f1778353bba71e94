/*
 * Shows a tip holding a room count taken from MsgCastEnterWeekRoom. Its join button passes one
 * fixed room id to the listener set from outside. setData must come before show, because onStart
 * reads the message once each time the dialog starts.
 */
package com.syvitia.pokerdeluxe.modules.main_menu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.modules.week_tournament_invite.PanelFriendInviteWeekTournament;
import com.syvitia.pokerdeluxe.msg.MsgCastEnterWeekRoom;

/**
 * Shows how many week tournament rooms are open and joins the gold fee room.
 */
public class DialogWeekTournamentRoom extends DialogBase implements View.OnClickListener {

	/**
	 * This room id is the only one this dialog ever passes to the listener.
	 */
	private static final int GOLD_FEE_ROOM_ID = 1098000;

	/**
	 * The message may be null, and the text then shows a count of 0.
	 */
	private MsgCastEnterWeekRoom msg;
	private PanelFriendInviteWeekTournament.JoinWeekTournamentGoldFeeRoomListener listener;

	public DialogWeekTournamentRoom(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_week_tournament_room);
		findViewById(R.id.dialog_week_tournament_room_join).setOnClickListener(this);
		findViewById(R.id.dialog_week_tournament_room_close).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		((TextView) findViewById(R.id.dialog_week_tournament_room_msg)).setText(getContext().getString(
				R.string.dlg_week_room_tip, msg == null ? 0 : msg.getCount()));
	}

	public void setJoinRoomListener(PanelFriendInviteWeekTournament.JoinWeekTournamentGoldFeeRoomListener l) {
		listener = l;
	}

	public void setData(MsgCastEnterWeekRoom msg) {
		this.msg = msg;
	}

	@Override
	public void onClick(View v) {
		// The listener is called before dismiss. Close, or join with no listener set, only closes
		// the dialog.
		if (v.getId() == R.id.dialog_week_tournament_room_join && listener != null) {
			listener.onJoinWeekTournamentGoldFeeRoom(GOLD_FEE_ROOM_ID);
		}
		dismiss();
	}
}
