/*
 * An overlay panel that starts hidden and shows a friend's invite text with the fee. show() only
 * makes it visible and starts the timer; no path in the panel sets it back to GONE, so the owner
 * hides or removes it in onDismiss. The listener must be set before show or any click.
 */
package com.syvitia.pokerdeluxe.modules.week_tournament_invite;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.util.StringUtil;

/**
 * A friend's invitation to a week tournament room, with join and close. It reports onDismiss when
 * closed, after join, or when it has been shown for SHOW_TIME_MS.
 */
public class PanelFriendInviteWeekTournament extends LinearLayout implements View.OnClickListener {

	public interface JoinWeekTournamentGoldFeeRoomListener {
		void onJoinWeekTournamentGoldFeeRoom(int roomId);

		void onDismiss();
	}

	private static final long SHOW_TIME_MS = 10000;

	private JoinWeekTournamentGoldFeeRoomListener listener;
	private int firstRoomId;

	private final Runnable autoHide = new Runnable() {
		@Override
		public void run() {
			listener.onDismiss();
		}
	};

	public PanelFriendInviteWeekTournament(Context context) {
		super(context);
		inflate(context, R.layout.panel_friend_invite_week_tournament, this);
		// Translucent black backdrop, alpha 0xe0 out of 0xff.
		setBackgroundColor(0xe0000000);
		findViewById(R.id.week_invite_join).setOnClickListener(this);
		findViewById(R.id.week_invite_close).setOnClickListener(this);
		setVisibility(GONE);
	}

	public void setListener(JoinWeekTournamentGoldFeeRoomListener listener) {
		this.listener = listener;
	}

	public void setInviteInfo(long fromUserId, int firstRoomId, long fee) {
		this.firstRoomId = firstRoomId;
		((TextView) findViewById(R.id.week_invite_text)).setText(
				getContext().getString(R.string.week_invite_text, fromUserId, StringUtil.getValueWithComma(fee)));
	}

	public void show() {
		setVisibility(VISIBLE);
		postDelayed(autoHide, SHOW_TIME_MS);
	}

	@Override
	public void onClick(View v) {
		// Cancelled first so the timer cannot send a second onDismiss after a click.
		removeCallbacks(autoHide);
		if (v.getId() == R.id.week_invite_join) {
			// Join reports the stored room before onDismiss, so the owner gets the room id while
			// the panel is still up.
			listener.onJoinWeekTournamentGoldFeeRoom(firstRoomId);
		}
		listener.onDismiss();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops a pending timer so it never calls the listener for a panel that is no longer in a
		// window.
		removeCallbacks(autoHide);
		super.onDetachedFromWindow();
	}
}
