/*
 * Shows the terms with a link, an agree button and a close button, and routes all three through
 * one handler. The link only reports, while agree and close report and then dismiss.
 */
package com.syvitia.pokerdeluxe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Asks the player to agree to the terms of service. It cannot be cancelled, because the lobby
 * waits for agree or close; the link keeps the dialog open.
 */
public class DialogTermsOfService extends DialogBase implements View.OnClickListener {

	private TermsOfServiceListener listener;

	public DialogTermsOfService(Context context) {
		super(context, R.style.dialog_no_frame);
		// The dialog cannot be cancelled, so agree or close is the only way it ends.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_terms_of_service);
		findViewById(R.id.dialog_terms_of_service_link).setOnClickListener(this);
		findViewById(R.id.dialog_terms_of_service_agree).setOnClickListener(this);
		findViewById(R.id.dialog_terms_of_service_close).setOnClickListener(this);
	}

	public void setTermsOfServiceListener(TermsOfServiceListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_terms_of_service_link:
			if (listener != null) {
				listener.onTermsOfServiceLinkClicked();
			}
			// It returns rather than breaking so the dismiss below is skipped and the terms stay
			// up behind whatever the link opens.
			return;
		case R.id.dialog_terms_of_service_agree:
			if (listener != null) {
				listener.onAngreeButtonClicked();
			}
			break;
		case R.id.dialog_terms_of_service_close:
			if (listener != null) {
				listener.onCloseButtonClicked();
			}
			break;
		// Any other registered view still falls through to dismiss.
		default:
			break;
		}
		dismiss();
	}

	public interface TermsOfServiceListener {
		void onAngreeButtonClicked();
		void onCloseButtonClicked();
		void onTermsOfServiceLinkClicked();
	}
}
