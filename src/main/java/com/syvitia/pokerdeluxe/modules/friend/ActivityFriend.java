/*
 * Shows the friends screen with a title. Its right-hand title button either queues a free-chips
 * request for the main player or, once the daily limit is hit, opens a dialog instead.
 */
package com.syvitia.pokerdeluxe.modules.friend;

import android.os.Bundle;
import android.view.View;

import com.syvitia.pokerdeluxe.MessageSender;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.modules.message_center.DialogDailyLimit;
import com.syvitia.pokerdeluxe.msg.MsgRequestSendFreeChips;

/**
 * The title's right button sends the day's free chips, or tells that the daily limit is reached.
 */
public class ActivityFriend extends TitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_plain_screen);
		if (savedInstanceState == null) {
			addTitleFragment(getString(R.string.friend_title), true);
		}
	}

	@Override
	protected void onSendChipsClicked(View view) {
		// The limit is checked locally before anything is sent, so no request goes out once
		// RoleMainPlayer reports the limit.
		if (RoleMainPlayer.getInstance().isDailyLimit()) {
			DialogDailyLimit dialog = new DialogDailyLimit(this);
			dialog.setMsg(getString(R.string.daily_limit_tip));
			dialog.show();
		} else {
			MsgRequestSendFreeChips msg = new MsgRequestSendFreeChips();
			// The request carries only the main player's user id; it is queued on MessageSender
			// and no local state changes here.
			msg.userID = RoleMainPlayer.getInstance().getUserID();
			MessageSender.getInstance().addMessage(msg);
		}
	}
}
