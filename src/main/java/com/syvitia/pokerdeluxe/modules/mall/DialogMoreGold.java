/*
 * Frameless dialog telling the player they need more gold. The "get more" button dismisses it and
 * then calls the optional listener's onShowDialogGold; the close button only dismisses. Without a
 * listener, both buttons just close the dialog.
 */
package com.syvitia.pokerdeluxe.modules.mall;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

public class DialogMoreGold extends DialogBase implements View.OnClickListener{

	private DialogGetGoldListener listener;

	public DialogMoreGold(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_more_gold);
		setupControls();
	}

	private void setupControls() {
		Button btnGetMore = (Button) findViewById(R.id.dialog_more_gold_btn_get_more);
		Button btnClose = (Button) findViewById(R.id.dialog_more_gold_btn_close);

		btnGetMore.setOnClickListener(this);
		btnClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.dialog_more_gold_btn_get_more:
			// Dismissed first, so the gold screen opened by the listener does not appear under
			// this dialog.
			dismiss();
			if(listener != null) {
				listener.onShowDialogGold();
			}
			break;
		case R.id.dialog_more_gold_btn_close:
			dismiss();
			break;
		}
	}

	public void setListener(DialogGetGoldListener listener) {
		this.listener = listener;
	}

	/**
	 * Implemented by the owner that opens the gold purchase screen; it is called only from the
	 * "get more" button.
	 */
	public static interface DialogGetGoldListener {
		void onShowDialogGold();
	}
}
