/*
 * Drives the slot machine: a spin click checks the shared free flag and the chip balance, then
 * sends a spin request, and the server's replies come back through the HandlerHome listener
 * registered in onStart. The SlotListener must be set before any button is used, since every call
 * on it is unchecked.
 */
package com.syvitia.pokerdeluxe.modules.slot;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.Constant;
import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.MessageSender;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.handler.HandlerHome;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MsgRequestSlotSpin;
import com.syvitia.pokerdeluxe.msg.MsgSlotReceiveResult;
import com.syvitia.pokerdeluxe.util.StringUtil;

/**
 * The slot machine. The free spin the server granted is used first; after it a spin costs
 * {@link #SPIN_COST} chips. The dialog receives the spin results only while it is shown.
 */
public class DialogSlot extends DialogBase implements View.OnClickListener, HandlerHome.OnReceiveSlotListener {

	/**
	 * Minimum balance for a paid spin: with 999 chips the mall opens instead, with 1000 the
	 * request is sent.
	 */
	private static final long SPIN_COST = 1000;

	/**
	 * Whether a free spin was pending when the dialog was built; it stays fixed while a spin
	 * clears Constant.isFreePlay, and is reported on close.
	 */
	private final boolean thisTimeFree;
	private SlotListener listener;
	private TextView[] tvSymbols;
	private TextView tvResult;
	private Button btnSpin;

	public DialogSlot(Context context) {
		super(context, R.style.dialog_no_frame);
		thisTimeFree = Constant.isFreePlay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_slot);
		tvSymbols = new TextView[] { (TextView) findViewById(R.id.dialog_slot_symbol1),
				(TextView) findViewById(R.id.dialog_slot_symbol2), (TextView) findViewById(R.id.dialog_slot_symbol3) };
		tvResult = (TextView) findViewById(R.id.dialog_slot_result);
		btnSpin = (Button) findViewById(R.id.dialog_slot_spin);
		btnSpin.setOnClickListener(this);
		findViewById(R.id.dialog_slot_reward_table).setOnClickListener(this);
		findViewById(R.id.dialog_slot_close).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read from the shared flag on each start, so the label matches the flag at the time the
		// dialog is shown.
		btnSpin.setText(Constant.isFreePlay ? R.string.dlg_slot_free_spin : R.string.dlg_slot_spin);
		HandlerHome.getInstance().setOnReceiveSlotListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		HandlerHome.getInstance().setOnReceiveSlotListener(null);
	}

	public void setListener(SlotListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_slot_spin:
			spin();
			break;
		case R.id.dialog_slot_reward_table:
			listener.showDialogRewardTable();
			break;
		case R.id.dialog_slot_close:
			listener.onSlotCloseed(thisTimeFree);
			dismiss();
			break;
		default:
			break;
		}
	}

	private void spin() {
		// The flag is read before it is cleared so the request still carries the free marker.
		boolean free = Constant.isFreePlay;
		if (!free && RoleMainPlayer.getInstance().getChips() < SPIN_COST) {
			listener.showDialogMall();
			return;
		}
		// The free spin is used up once it is asked for.
		Constant.isFreePlay = false;
		btnSpin.setText(R.string.dlg_slot_spin);
		// Emptied so the multiplier hint and the result of this spin start from blank text instead
		// of following the previous spin's.
		tvResult.setText(null);
		MsgRequestSlotSpin msg = new MsgRequestSlotSpin();
		msg.userID = RoleMainPlayer.getInstance().getUserID();
		msg.free = (byte) (free ? 1 : 0);
		MessageSender.getInstance().addMessage(msg);
	}

	@Override
	public void OnSlotMultiply() {
		tvResult.setText(R.string.dlg_slot_multiply);
	}

	@Override
	public void OnSlotResult(MsgSlotReceiveResult data) {
		// Any nonzero result is treated as a refused spin and shown as not enough chips; the
		// symbols keep their last values.
		if (data.result != 0) {
			listener.showBuilderDialog(R.string.app_name, getContext().getString(R.string.dlg_slot_not_enough_chips));
			return;
		}
		String[] names = getContext().getResources().getStringArray(R.array.dlg_slot_symbols);
		byte[] symbols = { data.symbol1, data.symbol2, data.symbol3 };
		for (int i = 0; i < symbols.length; i++) {
			// Each symbol byte indexes the dlg_slot_symbols string array, so symbol 0 shows the
			// array's first name.
			tvSymbols[i].setText(names[symbols[i]]);
		}
		String balance = StringUtil.getValueWithComma(data.chips);
		// Follows the multiplier hint, if one came with this spin.
		tvResult.append(data.winChips > 0
				? getContext().getString(R.string.dlg_slot_win, StringUtil.getValueWithComma(data.winChips), balance)
				: getContext().getString(R.string.dlg_slot_no_win, balance));
		// Called only for successful spins, after the symbols and result text are shown.
		listener.onSlotResult();
	}

	public interface SlotListener {
		void showDialogMall();
		void showDialogRewardTable();
		void showBuilderDialog(int title, String msg);
		void onSlotResult();
		void onSlotCloseed(boolean thisTimeFree);
	}
}
