package com.syvitia.pokerdeluxe.modules.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;

/**
 * Explains why the phone state permission is needed. It cannot be cancelled, because login
 * waits for the permission to be asked again.
 */
public class DialogPermissionHint extends DialogBase implements View.OnClickListener {

	private final View.OnClickListener onOk;

	public DialogPermissionHint(Context context, View.OnClickListener onOk) {
		super(context, R.style.dialog_no_frame);
		this.onOk = onOk;
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_permission_hint);
		findViewById(R.id.dialog_permission_hint_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onOk.onClick(v);
		dismiss();
	}
}
