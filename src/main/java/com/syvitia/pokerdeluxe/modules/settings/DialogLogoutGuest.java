/*
 * Shows a frameless logout dialog for guest accounts with claim chips, close and okay buttons, and
 * passes the choices to a listener. The okay label comes from the string resource given to the
 * constructor. Okay calls onLogoutClicked and then onExitGameClicked, in that order. Every button
 * dismisses the dialog, including when no listener is set.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

public class DialogLogoutGuest extends DialogBase implements View.OnClickListener {

	private DialogLogoutGuestListener listener;
	/**
	 * String resource for the okay label; setupControls applies it, so it must be a valid string
	 * id.
	 */
	int resId;
	
	public DialogLogoutGuest(Context context,int res) {
		super(context, R.style.dialog_no_frame);
		resId = res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_logout_guest);
		setupControls();
	}
	
	private void setupControls() {
		Button btnCliamChips = (Button) findViewById(R.id.dialog_logout_guest_claim_chips);
		Button btnClose = (Button) findViewById(R.id.dialog_logout_guest_close);
		Button btnOkay = (Button) findViewById(R.id.dialog_logout_guest_okay);
		btnOkay.setText(resId);
		btnCliamChips.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnOkay.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.dialog_logout_guest_claim_chips:{
			if (listener!=null) {
				listener.onClaimChips();
			}
			dismiss();
		}break;
		case R.id.dialog_logout_guest_okay:{
			if (listener!=null) {
				listener.onLogoutClicked();
				listener.onExitGameClicked();
			}
			dismiss();
		}break;
		case R.id.dialog_logout_guest_close:{
			dismiss();
		}break;
		
		default:
			break;
		}
		
	}

	/**
	 * Until this is called the buttons only dismiss the dialog.
	 */
	public void setListener(DialogLogoutGuestListener listener) {
		this.listener = listener;
	}


	public interface DialogLogoutGuestListener {
		void onClaimChips();
		void onLogoutClicked();
		void onExitGameClicked();
	}

}
