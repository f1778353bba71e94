package com.syvitia.pokerdeluxe.modules.main_menu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * Lets a guest pick the kind of account to bind. Each account button carries its provider name
 * ("Igg", "facebook", "google", "twitter", "yahoo", "msn") as its tag.
 */
public class DialogGuestUpgrad extends DialogBase implements View.OnClickListener {

	private DialogGuestUpgradeListener listener;

	public DialogGuestUpgrad(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_guest_upgrad);
		ViewGroup buttons = (ViewGroup) findViewById(R.id.dialog_guest_upgrad_buttons);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			buttons.getChildAt(i).setOnClickListener(this);
		}
	}

	public void setListener(DialogGuestUpgradeListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		// The close button has no tag.
		if (v.getTag() != null && listener != null) {
			listener.onUpgrad((String) v.getTag());
		}
		dismiss();
	}

	public interface DialogGuestUpgradeListener {
		void onUpgrad(String provider);
	}
}
