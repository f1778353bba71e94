/*
 * Lets a guest player bind an account by entering an email and a password typed twice. Input is
 * checked locally first, and only valid input reaches
 * VendorUserAccountsMgr.getInstance().requestBindIggAccount, with this activity as the listener.
 * The onComplete and onError callbacks are re-posted through handler, so hiding the progress
 * dialog and showing alerts run on the thread that built the activity. Error codes are turned into
 * text by errorMap, which onCreate fills after the views are found.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.BaseActivity;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.VendorUserAccountsMgr;

import java.util.HashMap;

public class ActivityGuestBindIgg extends BaseActivity implements VendorUserAccountsMgr.OnBindIggAccountListener, TextView.OnEditorActionListener {


	private EditText emailTxt;
	private EditText pwdTxt;
	private EditText pwdCfTxt;
	/**
	 * Created while the activity is being constructed, so it posts to that thread's Looper, the
	 * main thread for an activity.
	 */
	private Handler handler = new Handler();
	/**
	 * Maps server error codes to localized text. onError uses the 100000 entry as its fallback, so
	 * that key must stay in the map.
	 */
	private HashMap<Integer, String> errorMap = new HashMap<Integer, String>();
	/**
	 * Calls getString, which needs the activity's resources, so it is run from onCreate instead of
	 * at field initialisation.
	 */
	private void initErrorMap(){
		errorMap.put(100000, getString(R.string.upgrade_err100000));
		errorMap.put(100001, getString(R.string.upgrade_err100001));
		errorMap.put(100002, getString(R.string.upgrade_err100002));
		errorMap.put(100003, getString(R.string.upgrade_err100003));
		errorMap.put(100004, getString(R.string.upgrade_err100004));
		errorMap.put(100005, getString(R.string.upgrade_err100005));
		errorMap.put(100006, getString(R.string.upgrade_err100006));
		errorMap.put(100007, getString(R.string.upgrade_err100007));
		errorMap.put(100010, getString(R.string.upgrade_err100010));
		errorMap.put(100012, getString(R.string.upgrade_err100012));
		errorMap.put(100014, getString(R.string.upgrade_err100014));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_account_setting);
		setupControls();
		initErrorMap();
		
	}
	private void setupControls()
	{
		emailTxt = (EditText)this.findViewById(R.id.account_email);
		pwdTxt = (EditText)this.findViewById(R.id.account_password);
		pwdCfTxt = (EditText) this.findViewById(R.id.account_password_confirm);
		
		// Only the confirm-password field gets this listener, so pressing Done on the keyboard
		// there submits the form.
		pwdCfTxt.setOnEditorActionListener(this);
	}
	/**
	 * A single dialog with one OK button, used for both local validation failures and server error
	 * codes.
	 */
	private void showAlarmDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alertDialog = builder
				.setTitle(getString(R.string.dialog_register_title))
				.setMessage(message)
				.setPositiveButton(getString(R.string.button_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
		alertDialog.show();
	}
	@Override
	public void onComplete() {
		handler.post(new Runnable(){
			@Override
			public void run() {
				try {
					// If hiding the dialog fails, the failure is only logged, so the result is
					// still set and the activity still finishes.
					hideProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This path returns RESULT_OK with no data, while onBindIggAccountSuccess returns
				// RESULT_GUEST_BIND with extras. Callers must handle both.
				setResult(RESULT_OK);
				finish();
				// Called right after finish so the screen closes without an exit animation.
				overridePendingTransition(0, 0);
			}
		});
		
	}
	@Override
	public void onError(final int error) {
		handler.post(new Runnable(){

			@Override
			public void run() {
				try {
					hideProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unknown codes fall back to 100000. For example, 100008 has no entry and shows
				// the 100000 text, while 100010 shows its own text.
				int errorCode = error;
				if(!errorMap.containsKey(errorCode))
				{
					errorCode = 100000;
				}
				showAlarmDialog(errorMap.get(errorCode));
			}
			
		});
		
	}
	
	public void onHasIggClicked(View view) {
		
	}
	/**
	 * The checks run in a fixed order: password rules, then password match, then email. The first
	 * failure shows its message and returns, so no request is sent.
	 */
	public void onBindIGGAccountClicked(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(emailTxt.getWindowToken(), 0);
		String password = pwdTxt.getText().toString();
		String confirmPwd = pwdCfTxt.getText().toString();
		String email = emailTxt.getText().toString();
		String regexp = "^[A-Za-z0-9]+$";
		// Allows 6 to 14 ASCII letters or digits. For example, "abc12" fails on length, "abc_123"
		// fails because of the underscore, and "abc123" passes.
		if (password.length() < 6 || password.length() > 14
				|| !password.matches(regexp)) {
			showAlarmDialog(getString(R.string.register_limit_length_password));
			return;
		}
		if (!password.equals(confirmPwd)) {
			showAlarmDialog(getString(R.string.register_password_mismatch));
			return;
		}

		String regexpEmailString = "^\\w+((\\-\\w+)|(\\.\\w+))*@[A-Za-z0-9]+((\\.|\\-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
		if (!email.matches(regexpEmailString)) {
			showAlarmDialog(getString(R.string.register_limit_email));
			return;
		}
		// Shown only after validation passes. onComplete and onError hide it.
		showProgressDialog();
		VendorUserAccountsMgr.getInstance().requestBindIggAccount(
				password, confirmPwd, email, this);

	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			onBindIGGAccountClicked(v);
			handled = true;
		}
		return handled;
	}
	@Override
	public void onBindIggAccountSuccess(String msg) {
		Intent data = new Intent();
		data.putExtra("PROVIDER", "igg");
		data.putExtra("RESULT", true);
		setResult(RESULT_GUEST_BIND, data);
		finish();
	}

	
}
