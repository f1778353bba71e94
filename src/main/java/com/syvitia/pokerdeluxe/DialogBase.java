package com.syvitia.pokerdeluxe;

import android.app.Dialog;
import android.content.Context;

/**
 * Common base of the game's dialogs. Subclasses with an okay and a close button report them
 * through {@link DialogListener}.
 */
public class DialogBase extends Dialog {

	protected DialogListener dialogListener;

	public DialogBase(Context context, int themeResId) {
		super(context, themeResId);
	}

	public void setListener(DialogListener l) {
		dialogListener = l;
	}

	public interface DialogListener {
		void onOkClicked();
		void onCloseClicked();
	}
}
