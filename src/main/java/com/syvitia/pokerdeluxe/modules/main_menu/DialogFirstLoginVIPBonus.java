package com.syvitia.pokerdeluxe.modules.main_menu;

import android.content.Context;

import com.syvitia.pokerdeluxe.R;

/**
 * Tells the player the VIP reward of their first login.
 */
public class DialogFirstLoginVIPBonus extends DialogFirstLoginBonus {

	public DialogFirstLoginVIPBonus(Context context) {
		super(context, R.string.dlg_first_login_vip_bonus_tip);
	}
}
