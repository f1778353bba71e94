package com.syvitia.pokerdeluxe.modules.week_winner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.msg.NetTimesFameInfo;

/**
 * One hall-of-fame panel of the lobby: the week winner's name and number of wins.
 */
public class HallOfFameViewHolder {

	private final View view;
	private final TextView tvName;
	private final TextView tvWins;

	public HallOfFameViewHolder(Context context, int layoutResId) {
		view = LayoutInflater.from(context).inflate(layoutResId, null);
		tvName = (TextView) view.findViewById(R.id.hall_of_fame_name);
		tvWins = (TextView) view.findViewById(R.id.hall_of_fame_wins);
	}

	public View getView() {
		return view;
	}

	/**
	 * info is null when the room has no winner yet.
	 */
	public void setData(NetTimesFameInfo info) {
		tvName.setText(info == null ? "-" : info.name);
		tvWins.setText(info == null ? "-" : view.getContext().getString(R.string.hall_of_fame_wins, info.wins));
	}
}
