/*
 * A frameless dialog shown when a download has finished, offering to hand an APK path to the
 * system package installer. setPropmtType stores the prompt type, path and title, and works before
 * or after onCreate: the title view is filled from the stored title when it is created, and
 * updated directly once it exists. The okay button launches the installer and reports install()
 * only for TYPE_INSTALL_APK. The close button and a dialog cancel both report cancleInstall().
 */
package com.syvitia.pokerdeluxe.modules.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.widget.HelveticaBoldButton;
import com.syvitia.pokerdeluxe.widget.HelveticaTextView;

import java.io.File;

public class DialogDownloadFinish extends DialogBase implements View.OnClickListener,DialogInterface.OnCancelListener{
	
	public static final byte TYPE_INSTALL_APK = 1;
	
	private String mInstallPath = null;
	private String mTitle = null;
	/**
	 * Defaults to 0, which matches no prompt type, so until setPropmtType sets TYPE_INSTALL_APK
	 * the okay button only dismisses.
	 */
	private byte bType = 0;
	
	private HelveticaTextView tvTitle;

	public DialogDownloadFinish(Context context) {
		super(context, R.style.dialog_no_frame);
	}
	
	DownloadFinishListener listener;
	
	public void setListener(DownloadFinishListener listener) {
		this.listener = listener;
	}
	public interface DownloadFinishListener{
		public void install();
		public void cancleInstall();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_download_finish);

		initCtrlContent();
	}
	public void setPropmtType(byte type, String path, String title)
	{
		this.bType = type;
		this.mInstallPath = path;
		this.mTitle = title;
		// tvTitle stays null until onCreate runs initCtrlContent, which then applies the stored
		// mTitle itself.
		if(tvTitle!= null){
			tvTitle.setText(mTitle);
		}
	}
	
	private void initCtrlContent()
	{
		tvTitle = (HelveticaTextView)findViewById(R.id.tvTitle);
		tvTitle.setText(mTitle);
		HelveticaBoldButton hbBtnOkay= (HelveticaBoldButton)findViewById(R.id.btnOkay);
		hbBtnOkay.setOnClickListener(this);
		Button btnClose = (Button)findViewById(R.id.btnFinishClose);
		btnClose.setOnClickListener(this);
		
		// Routes dialog cancellation, such as a back press, to onCancel so the listener still
		// hears cancleInstall().
		this.setOnCancelListener(this);
	}
	

	private void automountApk(){
		// With no path set, nothing is launched, but onClick still calls listener.install()
		// afterwards.
		if(mInstallPath!= null){
			Intent intent = new Intent(Intent.ACTION_VIEW);
		    // A file URI with the APK MIME type lets the system package installer pick up the
		    // intent.
		    intent.setDataAndType(Uri.fromFile(new File(mInstallPath)), "application/vnd.android.package-archive");
		    getContext().startActivity(intent);
		}
	}
    @Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.btnOkay:
			if(TYPE_INSTALL_APK == bType){
				automountApk();				
				if(listener != null){
					listener.install(); 
				}
			}
			break;
		case R.id.btnFinishClose:
			if(listener != null){
				listener.cancleInstall(); 
			}
			break;

		default:
			break;
		}
		// Runs for every click id, including unknown ones, so any button closes the dialog.
		dismiss();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if(listener != null){
			listener.cancleInstall(); 
		}
	}
}
