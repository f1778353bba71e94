/*
 * Confirms leaving the game. The exit button calls the listener set through setListener, and both
 * buttons dismiss the dialog.
 */
package com.syvitia.pokerdeluxe.modules.main_menu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * Asks before leaving the game: exit reports to the listener, cancel only dismisses.
 */
public class DialogExitGame extends DialogBase implements View.OnClickListener {

	private DialogExitGameListener listener;

	public DialogExitGame(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit_game);
		findViewById(R.id.dialog_exit_game_exit).setOnClickListener(this);
		findViewById(R.id.dialog_exit_game_cancel).setOnClickListener(this);
	}

	/**
	 * The listener is read at click time, so it can be set before or after show.
	 */
	public void setListener(DialogExitGameListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss. Cancel, or exit with no listener set, only closes the
		// dialog.
		if (v.getId() == R.id.dialog_exit_game_exit && listener != null) {
			listener.onExitGameClicked();
		}
		dismiss();
	}

	public interface DialogExitGameListener {
		void onExitGameClicked();
	}
}
