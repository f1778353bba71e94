/*
 * Shows a frameless dialog that edits the nickname and reports the result through
 * DialogNicknameChangeListener. setNickName must be called before show, because onStart fills the
 * field from it and puts the cursor at the end. Okay reports the text only when it differs from
 * that stored name, while the keyboard Done action reports it without comparing. MyTextWatcher
 * checks each edit with StringUtil.limitString and a 15-character limit, and removes the character
 * before the cursor when the text fails.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.util.StringUtil;

public class DialogUpdateNickname extends DialogBase implements View.OnClickListener,View.OnFocusChangeListener,TextView.OnEditorActionListener {

	private DialogNicknameChangeListener listener;
	EditText etNick;
	String nickName;

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public DialogUpdateNickname(Context context) {
		super(context, R.style.dialog_no_frame);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The soft keyboard opens together with the dialog.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.dialog_update_nickname);
		setupControls();
	}
	
	private void setupControls() {
		Button btnClose = (Button) findViewById(R.id.dialog_alert_close);
		Button btnOkay = (Button) findViewById(R.id.dialog_alert_okay);
		etNick = (EditText)findViewById(R.id.layout_setting_nick);
		TextWatcher textWatcher = new MyTextWatcher();
		etNick.addTextChangedListener(textWatcher);
		etNick.setOnFocusChangeListener(this);
		etNick.setOnEditorActionListener(this);
		btnClose.setOnClickListener(this);
		btnOkay.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		etNick.setText(nickName);
		// Puts the cursor after the last character; nickName must already be set, because its
		// length is read here.
		etNick.setSelection(nickName.length());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.dialog_alert_okay:
		{
			String nickName = etNick.getText().toString();
			// The local nickName shadows the field. An unchanged name closes the dialog with no
			// callback.
			if (listener!=null && !this.nickName.equals(nickName) ) {
				listener.onNicknameChange(nickName);
			}
			dismiss();
		}break;
		case R.id.dialog_alert_close:
			dismiss();
			break;

		default:
			break;
		}
		
	}

	public void setListener(DialogNicknameChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// The cursor is shown only while the field has focus.
		if(hasFocus) {
			((EditText)view).setCursorVisible(true);
		}else{
			((EditText)view).setCursorVisible(false);
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		if(actionId == EditorInfo.IME_ACTION_DONE) {
			if(listener!=null) {
				listener.onNicknameChange(etNick.getText().toString());
			}
			dismiss();
		}
		// Returning false leaves the action unconsumed, so the editor's default handling for it
		// still runs.
		return false;
	}


	public interface DialogNicknameChangeListener {
		void onNicknameChange(String nickname);
	}

	class MyTextWatcher implements TextWatcher{
		private CharSequence temp;//监听前的文本
		private int editStart;//光标开始位置
		private int editEnd;//光标结束位置

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Selection bounds are captured before any filtering, because doFilter deletes
			// relative to them.
			editStart = etNick.getSelectionStart();
			editEnd = etNick.getSelectionEnd();

			if(!StringUtil.limitString(s.toString())){
				doFilter(s);
			}else{
				// Text that passes limitString is trimmed only when temp is longer than 15
				// characters, and a toast shows the length limit.
				if (temp.length() > 15) {
					doFilter(s);
					Toast.makeText(getContext(), getContext().getString(R.string.register_limit_length_nickname), Toast.LENGTH_LONG).show();
				}
			}
		}

		// Removes the character just before the cursor and restores the cursor position
		private void doFilter(Editable s){
			// With the cursor at position 0 and no selection there is no character before the
			// cursor, so nothing is deleted.
			if(editStart != 0 || editEnd != 0) {
				s.delete(editStart - 1, editEnd);
				// editEnd is saved because setText moves the cursor.
				int tempSelection = editEnd;
				etNick.setText(s);
				etNick.setSelection(tempSelection);
			}
		}
	}

}
