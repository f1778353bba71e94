package com.syvitia.pokerdeluxe.modules.week_winner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.BaseActivity;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;
import com.syvitia.pokerdeluxe.handler.HandlerWeekTournament;
import com.syvitia.pokerdeluxe.util.StringUtil;

/**
 * Week tournament buy-in with a gold tab (0) and a chips tab (1). "week_tournament_last_select_tab"
 * picks the tab; join enters that tab's room after the fee check.
 */
public class WeekTournamentBuyinActivity extends TitleActivity implements RadioGroup.OnCheckedChangeListener {

	private static final String KEY_TAB = "week_tournament_last_select_tab";
	/**
	 * Room per tab; the fee category is the tab plus one (1 gold, 2 chips).
	 */
	private static final int[] ROOM_IDS = {1098000, 1078000};

	private int tab;
	private TextView tvFee;

	public static void startGoldWeekTournamentBuyInActivity(BaseActivity from) {
		start(from, 0);
	}

	public static void startChipsWeekTournamentBuyInActivity(BaseActivity from) {
		start(from, 1);
	}

	private static void start(BaseActivity from, int tab) {
		Intent intent = new Intent(from, WeekTournamentBuyinActivity.class);
		intent.putExtra(KEY_TAB, tab);
		from.startNewActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_week_tournament_buyin);
		if (savedInstanceState == null) {
			addTitleFragment(getString(R.string.week_buyin_title), false);
		}
		tvFee = (TextView) findViewById(R.id.week_buyin_fee);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.week_buyin_tabs);
		tabs.setOnCheckedChangeListener(this);
		// The profile passes a trinket's position in its page, so anything past the chips tab
		// becomes that tab.
		int selected = Math.max(0, Math.min(getIntent().getIntExtra(KEY_TAB, 0), ROOM_IDS.length - 1));
		tabs.check(selected == 0 ? R.id.week_buyin_tab_gold : R.id.week_buyin_tab_chips);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		tab = checkedId == R.id.week_buyin_tab_gold ? 0 : 1;
		String fee = StringUtil.getValueWithComma(HandlerWeekTournament.getInstance().getRoomFeeByRoomId(ROOM_IDS[tab]));
		tvFee.setText(getString(tab == 0 ? R.string.week_buyin_fee_gold : R.string.week_buyin_fee_chips, fee));
	}

	public void onWeekBuyinJoinClicked(View view) {
		onJoinWeekTournamentRoom(tab + 1, ROOM_IDS[tab]);
	}
}
