/*
 * Mall screen built on the mp library's PaymentActivity, offering in-app phone billing and web
 * payment methods through a PayAdapter. The adapter is loaded from Configuration, and the last
 * chosen pay type is restored from preferences on create and saved again on stop. When a type is
 * chosen, onPayTypeSelected routes type 0 to localPayment, which shows the chip grid and builds an
 * mp PaymentRequest. Other types go to webPayment, which hides the grid and loads a payment URL
 * into the WebView. A live-support link opens the support activity when Configuration enables it;
 * otherwise it picks a subject and sends an email chooser.
 */
package com.syvitia.pokerdeluxe.modules.mall;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitia.pokerdeluxe.Config;
import com.syvitia.pokerdeluxe.Configuration;
import com.syvitia.pokerdeluxe.PreferencesMgr;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.modules.livesupport.ActivityLiveSupport;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;

import mp.MpUtils;
import mp.PaymentActivity;
import mp.PaymentRequest;

@SuppressLint("NewApi")
public class DialogMall extends PaymentActivity implements View.OnClickListener, PayAdapter.OnPayTypeSelectedListener{
	
	private static final String SERVICE_ID = "YOUR_SERVICE_ID";
	private static final String IN_APP_SECTET = "YOUR_IN_APP_SECRET";
    protected static final String PRODUCT_URL = null;
	/**
	 * Index of the selected pay type; -1 when none has been stored yet.
	 */
	private int currentItem;
	
	private View chipsGridView;
	private WebView mWebview;
	private Button btnCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_mall);
		setupControls();
		
		// The stored index comes back here and is reselected below, so the user sees the type
		// chosen last time.
		currentItem = PreferencesMgr.getInstance().getInt(this, "dialog_mall_default_type", -1);
		boolean localPay = false;
		// The adapter field (declared further down) must be assigned before setlectDefalut is
		// called on it.
		adapter = new PayAdapter(this, Configuration.getMallData(localPay));
        if (localPay) {
			MpUtils.enablePaymentBroadcast(this,
					"com.syvitia.pokerdeluxevip.PAYMENT_BROADCAST_PERMISSION");
        }
        // select the last used payment type
        adapter.setlectDefalut(currentItem);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Saved in onStop, so the selection survives even when the activity is closed without a
		// purchase.
		PreferencesMgr.getInstance().putInt(this, "dialog_mall_default_type", currentItem);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.dialog_mall_cancel:
			finish();
			break;
		}

	}

	private void setupControls() {
		chipsGridView = findViewById(R.id.dialog_mall_chips_gridview);
		mWebview = (WebView) findViewById(R.id.dialog_mall_webview);
		btnCancel = (Button) findViewById(R.id.dialog_mall_cancel);
		btnCancel.setOnClickListener(this);
		TextView textView = (TextView)findViewById(R.id.dialog_mall_ls);
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// With live support configured, the link opens ActivityLiveSupport; otherwise its drawable
		// is removed and a tap leads to the email subject picker.
		if (Configuration.hasLiveSupport()) {
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onLiveSupportClicked(view);
				}
			});
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onLiveSupportClicked();
				}
			});
		}
		
		initWebView();
	}
	
	private void onLiveSupportClicked(View view) {
		try {
			// If the helper throws, the support activity is started with a plain Intent instead.
			ActivityLiveSupport.toLiveSupport(this, false);
		} catch(Exception e) {
			e.printStackTrace();
			startActivity(new Intent(this, ActivityLiveSupport.class));
		}
	}
	
	private void onLiveSupportClicked(String subject) {
		// ACTION_SEND with type message/rfc822 limits the chooser to email-capable apps, and the
		// chosen subject fills EXTRA_SUBJECT.
		Intent intent = new Intent(Intent.ACTION_SEND);
		String[] tos = { getString(R.string.live_support_email) };
		intent.putExtra(Intent.EXTRA_EMAIL, tos);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.setType("message/rfc822");
		try {
		    startActivity(Intent.createChooser(intent, getString(R.string.friend_invite_send_via)));
		} catch(Exception e) {
		    // Reached when no app can handle the send intent; the user gets a toast instead of a
		    // crash.
		    Toast.makeText(this, getString(R.string.friend_invite_app_uninstall, "Email"), Toast.LENGTH_LONG).show();
		}
	}
	
	public void onLiveSupportClicked() {
		final String[] items = getResources().getStringArray(R.array.live_support_subject);
		new AlertDialog.Builder(this)
		.setTitle(R.string.live_support_dialog_subject)
		.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the same string array that filled the list, so the tapped subject
				// is passed on.
				onLiveSupportClicked(items[which]);
			}
		})
		.show();
	}
	
	PayAdapter adapter;
	

	private void initWebView() {
		mWebview.setVerticalScrollBarEnabled(false);
		mWebview.setHorizontalScrollBarEnabled(false);
		// TPWebViewClient keeps link navigation inside this WebView and shows a spinner while
		// pages load.
		mWebview.setWebViewClient(new TPWebViewClient());
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setDomStorageEnabled(true);
		// A color of 0 is fully transparent, so the dialog's own background shows through the web
		// page.
		mWebview.setBackgroundColor(0);
	}
    
	private void webPayment(int value) {
		// The chip grid and web page swap visibility, so only one payment surface is visible at a
		// time.
		chipsGridView.setVisibility(View.GONE);
		mWebview.setVisibility(View.VISIBLE);
		
		String iggId = String.valueOf(RoleMainPlayer.getInstance().getIggId());
		// The selected pay-type index goes into the payment URL alongside the player's id.
		String url = Config.getPayMethodUrl(iggId, value);
		mWebview.loadUrl(url);
	}
	
	private class TPWebViewClient extends WebViewClient {
		@Override
		public  boolean shouldOverrideUrlLoading(WebView view, String  url) {
			// Loading the URL here and returning true keeps every link inside the mall instead of
			// an external browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public  void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
				// showDialog(0) builds the spinner through onCreateDialog on first use; exceptions
				// are swallowed, so a page load still proceeds if the dialog cannot be shown.
				showDialog(0);
			} catch (Exception e) {
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				dismissDialog(0);
			} catch (Exception e) {
			}
		}
    }

	@Override
	public void onPayTypeSelected(int value) {
		// The choice is remembered before the id check, so it is saved even when no payment
		// starts.
		currentItem = value;
		// An id of -1 means no player is loaded (clear() sets it), so neither payment path starts.
		if (RoleMainPlayer.getInstance().getIggId() == -1) {
			return;
		}
		if (value == 0) {
			localPayment();
		} else {
			webPayment(value);
		}
	}

	private void localPayment() {
		chipsGridView.setVisibility(View.VISIBLE);
		mWebview.setVisibility(View.GONE);
		doPaymentRequest();
	}
	
	// in-app payment request through the mp library
	private void doPaymentRequest() {
        PaymentRequest.PaymentRequestBuilder bBuilder = new PaymentRequest.PaymentRequestBuilder();
		bBuilder.setService(SERVICE_ID, IN_APP_SECTET);
        bBuilder.setDisplayString("Bill My Phone");
        
        long iggId = RoleMainPlayer.getInstance().getIggId();
        // A non-positive id falls back to the "igg_id" preference, so the request still carries
        // the player's id as its product name.
        if(iggId <= 0) {
            bBuilder.setProductName(PreferencesMgr.getInstance().getString(getApplicationContext(), "igg_id"));
        } else {
            bBuilder.setProductName(String.valueOf(iggId));
        }
        bBuilder.setConsumable(true);
        
    	bBuilder.setIcon(R.drawable.getchips_c01);
    	        
        PaymentRequest pr = bBuilder.build();
        // makePayment, inherited from PaymentActivity, starts the in-app billing flow with the
        // built request.
        makePayment(pr);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		final ProgressDialog mSpinner = new ProgressDialog(this);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
   		mSpinner.setMessage((getResources().getString(R.string.dialog_message)));
   		return mSpinner;
	}

	/**
	 * Public View handler that starts in-app payment directly, whatever pay type is currently
	 * selected.
	 */
	public void onQucikPayCliecked(View v) {
		localPayment();
	}
}
