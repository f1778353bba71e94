/*
 * Shows a title bar and opens the fast-fold dialog at once, with this activity as its listener.
 * When the dialog reports play-now, the activity starts the game room with room id -10 and then
 * finishes.
 */
package com.syvitia.pokerdeluxe.modules.main_menu;

import android.os.Bundle;

import com.syvitia.pokerdeluxe.DialogFastFold;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;
import com.syvitia.pokerdeluxe.modules.game_room.ActivityGameRoom;

/**
 * Fast-fold entry: shows DialogFastFold, and playing goes on to a quick-play game.
 */
public class ActivityFastFold extends TitleActivity implements DialogFastFold.OnFastFoldClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_plain_screen);
		if (savedInstanceState == null) {
			addTitleFragment(getString(R.string.fast_fold_title), false);
		}
		// The dialog is not guarded by savedInstanceState, so it is shown again on every onCreate,
		// including after re-creation.
		DialogFastFold dialog = new DialogFastFold(this, R.string.fast_fold_play_now,
				R.string.fast_fold_tip, R.string.fast_fold_tip1);
		dialog.setListener(this);
		dialog.show();
	}

	@Override
	public void onPlayNow() {
		ActivityGameRoom.startGameByRoomId(this, -10);
		// The activity finishes after starting the game room, so going back from there skips this
		// screen.
		finish();
	}
}
