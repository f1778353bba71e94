package com.syvitia.pokerdeluxe.modules.main_menu;

import android.graphics.Bitmap;

import com.syvitia.pokerdeluxe.msg.MessageMgr;
import com.syvitia.pokerdeluxe.msg.local.MsgLocalUpdateRoleMainPlayerInfo;

/**
 * Receives the vendor name and portrait of the main player and refreshes the screens.
 */
public class RoleMainPlayerDetailListener {

	public void onUserDetail(long userId, String name, Bitmap portrait) {
		RoleMainPlayer.getInstance().setVendorName(name);
		RoleMainPlayer.getInstance().setVendorPortrait(portrait);
		MessageMgr.getInstance().sendLocalMessage(new MsgLocalUpdateRoleMainPlayerInfo());
	}
}
