/*
 * Fills a message template with a name and a chip amount each time the dialog starts. The
 * protected constructor lets a subclass supply its own template resource.
 */
package com.syvitia.pokerdeluxe.modules.main_menu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.util.StringUtil;

/**
 * Welcomes a new player by name with the starting chips.
 */
public class DialogFirstLoginBonus extends DialogBase implements View.OnClickListener {

	private final int tipRes;
	private String name;
	private long bonus;

	public DialogFirstLoginBonus(Context context) {
		this(context, R.string.dlg_first_login_bonus_tip);
	}

	/**
	 * Subclasses pass their own format string, which must take a name and a formatted number in
	 * that order.
	 */
	protected DialogFirstLoginBonus(Context context, int tipRes) {
		super(context, R.style.dialog_no_frame);
		this.tipRes = tipRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_first_login_bonus);
		findViewById(R.id.dialog_first_login_bonus_ok).setOnClickListener(this);
	}

	/**
	 * The text is rebuilt on every start, so setNameAndBonus must be called before show. If it is
	 * not, the name is null and the bonus is 0.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		((TextView) findViewById(R.id.dialog_first_login_bonus_msg)).setText(getContext().getString(
				tipRes, name, StringUtil.getValueWithComma(bonus)));
	}

	/**
	 * These values are read only in onStart and are not pushed into a dialog that is already
	 * visible.
	 */
	public void setNameAndBonus(String name, long bonus) {
		this.name = name;
		this.bonus = bonus;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
