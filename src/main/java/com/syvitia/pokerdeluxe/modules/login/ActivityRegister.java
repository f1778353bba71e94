/*
 * Checks the sign-up form in three steps. When every check passes, it sends the request to
 * VendorUserAccountsMgr with this activity as the callback. A progress dialog covers the wait and
 * is hidden on both the success callback and the error callback. The three EditText fields are
 * looked up on every onCreate, and the title fragment is added only on first creation.
 */
package com.syvitia.pokerdeluxe.modules.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syvitia.pokerdeluxe.PreferencesMgr;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;
import com.syvitia.pokerdeluxe.VendorUserAccountsMgr;

/**
 * Sign-up. A valid form creates the account at the account service; on success auto-login is
 * turned on for the stored account and RESULT_OK returned.
 */
public class ActivityRegister extends TitleActivity implements VendorUserAccountsMgr.OnBindIggAccountListener {

	private EditText emailTxt;
	private EditText pwdTxt;
	private EditText pwdCfTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Opened before login.
		checkInitialize = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		if (savedInstanceState == null) {
			addTitleFragment(getString(R.string.register_title), false);
		}
		emailTxt = (EditText) findViewById(R.id.register_email);
		pwdTxt = (EditText) findViewById(R.id.register_password);
		pwdCfTxt = (EditText) findViewById(R.id.register_password_confirm);
	}

	/**
	 * The checks run in a fixed order: password rules, then confirmation, then email. The first
	 * failure shows its alert and returns, so no request is sent. The result arrives later through
	 * onBindIggAccountSuccess or onError.
	 */
	public void onSignUpClicked(View view) {
		String email = emailTxt.getText().toString();
		String password = pwdTxt.getText().toString();
		// The same rules as ActivityGuestBindIgg.
		if (password.length() < 6 || password.length() > 14 || !password.matches("^[A-Za-z0-9]+$")) {
			// The password must be 6 to 14 characters of ASCII letters and digits. For example,
			// "abc12" fails on length and "abc_1234" fails on the underscore.
			showAlertDialog(R.string.dialog_register_title, getString(R.string.register_limit_length_password));
			return;
		}
		if (!password.equals(pwdCfTxt.getText().toString())) {
			showAlertDialog(R.string.dialog_register_title, getString(R.string.register_password_mismatch));
			return;
		}
		if (!email.matches("^\\w+((\\-\\w+)|(\\.\\w+))*@[A-Za-z0-9]+((\\.|\\-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$")) {
			showAlertDialog(R.string.dialog_register_title, getString(R.string.register_limit_email));
			return;
		}

		showProgressDialog();
		VendorUserAccountsMgr.getInstance().requestRegister(email, password, this);
	}

	@Override
	public void onBindIggAccountSuccess(String email) {
		hideProgressDialog();
		// The account service's client has stored the name and password.
		Context context = getApplicationContext();
		PreferencesMgr prefs = PreferencesMgr.getInstance();
		// Both preferences are written before finish, so they are already stored when the caller
		// receives RESULT_OK.
		prefs.putInt(context, PreferencesMgr.AUTO_LOGIN_ACCOUNT_TYPE, 2);
		prefs.putBoolean(context, PreferencesMgr.AUTO_LOGIN, true);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onError(int errorCode) {
		hideProgressDialog();
		// Error code 100002 gets its own message, and every other code gets the generic one.
		showAlertDialog(R.string.dialog_register_title, getString(errorCode == 100002 ? R.string.upgrade_err100002 : R.string.unknown_occurred));
	}
}
