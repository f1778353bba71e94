/*
 * Shows a notice with a go button and a close button. The action code is fixed at construction.
 * Title and text come from setValue and are drawn in onStart, so they must be set before show. Go
 * hands the action to the listener, and close only dismisses.
 */
package com.syvitia.pokerdeluxe.modules.main_menu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * The lobby notice from the web server. Its button hands the notice's action back to the lobby
 * (1 quick play, 2 mall, 3 tournaments, 4 rate page, 5 events); close only dismisses.
 */
public class DialogLobbyNotice extends DialogBase implements View.OnClickListener {

	/**
	 * The action is handed back unchanged, and this dialog never reads its value.
	 */
	private final int action;
	private final boolean isMvp;
	private String title;
	private String notice;
	private DialogLobbyNoticeListener listener;

	public DialogLobbyNotice(Context context, int action, boolean isMvp) {
		super(context, R.style.dialog_no_frame);
		this.action = action;
		this.isMvp = isMvp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_lobby_notice);
		findViewById(R.id.dialog_lobby_notice_go).setOnClickListener(this);
		findViewById(R.id.dialog_lobby_notice_close).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		TextView tvTitle = (TextView) findViewById(R.id.dialog_lobby_notice_title);
		// A null title falls back to one of two string resources, picked by isMvp.
		if (title != null) {
			tvTitle.setText(title);
		} else {
			tvTitle.setText(isMvp ? R.string.dlg_lobby_notice_mvp_title : R.string.dlg_lobby_notice_title);
		}
		((TextView) findViewById(R.id.dialog_lobby_notice_msg)).setText(notice);
	}

	public void setListener(DialogLobbyNoticeListener l) {
		listener = l;
	}

	/**
	 * Only onStart reads these values, so calling this while the dialog is showing has no visible
	 * effect until the next start.
	 */
	public void setValue(String title, String notice) {
		this.title = title;
		this.notice = notice;
	}

	@Override
	public void onClick(View v) {
		// The listener is called before dismiss. With no listener set, go acts like close.
		if (v.getId() == R.id.dialog_lobby_notice_go && listener != null) {
			listener.onLobbyNoticeClicked(action);
		}
		dismiss();
	}

	public interface DialogLobbyNoticeListener {
		void onLobbyNoticeClicked(int action);
	}
}
