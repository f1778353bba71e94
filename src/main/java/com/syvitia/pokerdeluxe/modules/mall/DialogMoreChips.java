/*
 * Frameless dialog telling the player they need more chips. The "get more" button dismisses it
 * and, if a listener was set with setListener, asks that listener to open the mall; the close
 * button only dismisses. The listener is optional, and with none set "get more" just closes the
 * dialog.
 */
package com.syvitia.pokerdeluxe.modules.mall;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

public class DialogMoreChips extends DialogBase implements View.OnClickListener{
    
	private DialogGetMoreListener listener;
    
	public DialogMoreChips(Context context) {
		super(context, R.style.dialog_no_frame);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_more_chips);
		setupControls();
	}

	private void setupControls() {
		Button btnGetMore = (Button) findViewById(R.id.dialog_more_chips_btn_get_more);
		Button btnClose = (Button) findViewById(R.id.dialog_more_chips_btn_close);
		
		btnGetMore.setOnClickListener(this);
		btnClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.dialog_more_chips_btn_get_more:
			// Dismissed before the callback so that this dialog is gone before the mall appears.
			dismiss();
			if(listener != null) {
				listener.onShowDialogMall();
			}
			break;
		case R.id.dialog_more_chips_btn_close:
			dismiss();
			break;
		}
	}
	
	public void setListener(DialogGetMoreListener listener) {
		this.listener = listener;
	}

	/**
	 * Implemented by the owner that knows how to open the mall; it is called only from the "get
	 * more" button.
	 */
	public static interface DialogGetMoreListener {
		void onShowDialogMall();
	}
}
