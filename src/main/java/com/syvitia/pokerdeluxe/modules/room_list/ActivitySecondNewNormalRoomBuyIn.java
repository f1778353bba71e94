/*
 * Lets the player choose a buy-in for joining a normal room, using the NetCommonRoomData
 * parcelable passed as roomData. Seek-bar progress from 0 to 100 maps linearly onto the minimum to
 * maximum buy-in, and the plus and minus buttons move progress by piece. On confirm, the amount,
 * the speedType and seats extras and the auto-buy-in checkbox fill a MsgRequestNewJoinRoom for
 * ActivityGameRoom.startGameByRoomData, and the screen closes. The buy-in button is shown only
 * while the player's chips cover the amount; otherwise an add-chips button opens the mall.
 */
package com.syvitia.pokerdeluxe.modules.room_list;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;
import com.syvitia.pokerdeluxe.modules.game_room.ActivityGameRoom;
import com.syvitia.pokerdeluxe.modules.game_room.PlayerInfo;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MsgRequestNewJoinRoom;
import com.syvitia.pokerdeluxe.msg.NetCommonRoomData;
import com.syvitia.pokerdeluxe.util.StringUtil;
import com.syvitia.pokerdeluxe.widget.HorizontalProgressSeekBar;

public class ActivitySecondNewNormalRoomBuyIn extends TitleActivity implements
	View.OnClickListener, HorizontalProgressSeekBar.HorizontalProgressSeekBarListener {
	
	private HorizontalProgressSeekBar seekBar;
	private Button buyinBtn;
	private Button addChipsBtn;
	private Button addBtn;
	private Button decBtn;
	private TextView tvMinBuyIn;
	private TextView tvMaxBuyIn;
	private TextView tvBalance;
	private CheckBox autoBuy;

	/**
	 * Stays null if roomData is absent, and onBuyInClicked then does nothing.
	 */
	private NetCommonRoomData data;

	/**
	 * Progress units moved by one plus or minus click, set in setBuyInRange.
	 */
	private int piece;
	private long maxBuyIn;
	private long minBuyIn;
	/**
	 * The chosen buy-in, starting at the minimum and recomputed on each progress change.
	 */
	private long curValue;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_second_new_normal_room_buyin);
		addTitleFragment(getString(R.string.buy_in_title), false);

		buyinBtn = (Button) findViewById(R.id.dialogbuyin_ok);
		addChipsBtn = (Button) findViewById(R.id.dialogbuyin_addchips);
		addBtn = (Button) findViewById(R.id.dialogbuyin_btn_add);
		decBtn = (Button) findViewById(R.id.dialogbuyin_btn_dec);

		tvMinBuyIn = (TextView) findViewById(R.id.dialogbuyin_min_range);
		tvMaxBuyIn = (TextView) findViewById(R.id.dialogbuyin_max_range);
		tvBalance = (TextView) findViewById(R.id.dialogbuyin_balance);
		autoBuy = (CheckBox) findViewById(R.id.dialog_buyin_auto_buyin);
		// Auto buy-in starts checked. The checkbox's clicks reach onClick but match no case, since
		// its state is only read at buy-in.
		autoBuy.setChecked(true);
		
		autoBuy.setOnClickListener(this);
		buyinBtn.setOnClickListener(this);
		addChipsBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		decBtn.setOnClickListener(this);
		seekBar = (HorizontalProgressSeekBar) findViewById(R.id.dialogbuyin_seekbar);
		seekBar.setListener(this);
		
		setData();
	}
	
	private void setData() {
		NetCommonRoomData data = (NetCommonRoomData)getIntent().getExtras().getParcelable("roomData");
		if (null != data) {
			this.updateData(data);
		}
	}

	private void updateData(NetCommonRoomData data) {
		this.data = data;
		// The default buy-in is the room minimum.
		this.setBuyInRange(data.minBuyIn, data.maxBuyIn, data.minBuyIn);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.dialogbuyin_btn_dec:
			seekBar.setProgress(seekBar.getProgress() - piece);
			break;
		case R.id.dialogbuyin_btn_add:
			seekBar.setProgress(seekBar.getProgress() + piece);
			break;
		case R.id.dialogbuyin_addchips:
			this.showDialogMall();
			break;
		case R.id.dialogbuyin_ok:
			this.onBuyInClicked();
			break;
		}
	}
	
	private void onBuyInClicked() {
		if (null != this.data) {
			MsgRequestNewJoinRoom joinData = new MsgRequestNewJoinRoom();
			// Room type, auto top-off and change-room id are fixed; speedType and seats default to
			// 0 when their extras are missing.
			joinData.roomType = 0;
			joinData.firstRoomId = data.firstRoomId;
			joinData.speedType = getIntent().getIntExtra("speedType", 0);
			joinData.seats = getIntent().getIntExtra("seats", 0);
			joinData.buyIn = curValue;
			joinData.autoBuyIn = (byte) (autoBuy.isChecked() ? 1 : 0);
			joinData.autoTopOff = 1;
			joinData.changeRoomId = 0;
			ActivityGameRoom.startGameByRoomData(this, joinData);
			finish();
		}
	}

	@Override
	public void onProgressChanged(int progress) {
		// Linear map from progress to chips: with a minimum of 1000 and a maximum of 5000,
		// progress 25 gives 0.25 × 4000 + 1000 = 2000.
		curValue = (long) (progress / 100.0f * (maxBuyIn - minBuyIn) + minBuyIn);
		updateSeekBarHint();
	}

	private void updateSeekBarHint() {
		String strValue = "$" + StringUtil.getValueAuto1M(curValue);
		seekBar.setTextHint(strValue);
		// Exactly one of the two buttons is visible: with 1500 chips and a 2000 buy-in, only
		// add-chips shows.
		buyinBtn.setVisibility(RoleMainPlayer.getInstance().getChips() >= curValue ? View.VISIBLE : View.GONE);
		addChipsBtn.setVisibility(RoleMainPlayer.getInstance().getChips() < curValue ? View.VISIBLE : View.GONE);
	}

	private void setBuyInRange(long min, long max, long defaultBuyin) {
		minBuyIn = min;
		maxBuyIn = max;
		curValue = defaultBuyin;
		String strMin = "$" + StringUtil.getValueAuto1M(min);
		String strMax = "$" + StringUtil.getValueAuto1M(max);
		// p is the range divided by 100 and truncated. Ranges of 100 or more give a step of 1.
		// Smaller ranges give 100/range truncated, so a range of 40 gives 2.5, then 2. A zero
		// range makes the float division infinite, which the int cast turns into
		// Integer.MAX_VALUE.
		int p = (int) ((maxBuyIn - minBuyIn) / 100.0f);
		if (p == 0) {
			piece = (int) ((1.0f / (maxBuyIn - minBuyIn)) * 100);
		} else {
			piece = 1;
		}
		tvMinBuyIn.setText(strMin);
		tvMaxBuyIn.setText(strMax);
		// With the default at the minimum this is 0; equal minimum and maximum give 100 and avoid
		// dividing by zero.
		int progress = maxBuyIn - minBuyIn != 0 ? (int) (100 * (curValue - minBuyIn) / (maxBuyIn - minBuyIn))
				: 100;
		// The hint and buttons are updated directly, because the progress is set through
		// setProgressWithoutNotify rather than setProgress.
		updateSeekBarHint();
		seekBar.setProgressWithoutNotify(progress);

		PlayerInfo info = RoleMainPlayer.getInstance();
		// The balance shows the player's current chips with thousands separators.
		tvBalance.setText(getString(R.string.dialog_buyin_account_balance,
				StringUtil.getValueWithComma(info.getChips())));
	}
}
