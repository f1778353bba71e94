/*
 * Shows one login event's text, taken from setData. Submit passes the event's submitBtnType string
 * to OnLoginEventListener, and not-today calls OnNotRemindAgainListener. Every button, close
 * included, then dismisses. setData must come before show.
 */
package com.syvitia.pokerdeluxe.modules.main_menu.login_event;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * One login event. Its button hands the event's button type back as the tag; "not today" stops
 * the events for the rest of the day.
 */
public class DialogLoginEvent extends DialogBase implements View.OnClickListener {

	/**
	 * onStart reads data.content with no null check, so data must be set before the dialog starts.
	 */
	private LoginEventData data;
	private OnLoginEventListener loginEventListener;
	private OnNotRemindAgainListener notRemindAgainListener;

	public DialogLoginEvent(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login_event);
		findViewById(R.id.dialog_login_event_submit).setOnClickListener(this);
		findViewById(R.id.dialog_login_event_not_today).setOnClickListener(this);
		findViewById(R.id.dialog_login_event_close).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		((TextView) findViewById(R.id.dialog_login_event_content)).setText(data.content);
	}

	public void setData(LoginEventData data) {
		this.data = data;
	}

	public void setLoginEventListener(OnLoginEventListener l) {
		loginEventListener = l;
	}

	public void setNotRemindAgainListener(OnNotRemindAgainListener l) {
		notRemindAgainListener = l;
	}

	@Override
	public void onClick(View v) {
		// Close matches no case and falls to default, so it only dismisses. Each listener is
		// called only when set, and always before dismiss.
		switch (v.getId()) {
		case R.id.dialog_login_event_submit:
			if (loginEventListener != null) {
				loginEventListener.onLoginEvent(data.submitBtnType);
			}
			break;
		case R.id.dialog_login_event_not_today:
			if (notRemindAgainListener != null) {
				notRemindAgainListener.onNotRemindAgainToday();
			}
			break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * The tag passed in is the event's submitBtnType string, passed through unchanged.
	 */
	public interface OnLoginEventListener {
		void onLoginEvent(String tag);
	}
}
