package com.syvitia.pokerdeluxe.modules.settings;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;

/**
 * Base of the help screens. Each sets its own layout; the web pages call setupWebView after that.
 */
public class ActivityHelp extends TitleActivity {

	/**
	 * fitPage zooms a document out to the screen width (privacy, terms); a form keeps its own
	 * width (contact us).
	 */
	protected void setupWebView(String url, boolean fitPage) {
		WebView webView = (WebView) findViewById(R.id.layout_help_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(fitPage);
		webSettings.setLoadWithOverviewMode(fitPage);
		webSettings.setBuiltInZoomControls(fitPage);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgressDialog();
			}
		});
		webView.loadUrl(url);
	}
}
