/*
 * Login-stage screen that shows the password-reset web page in a WebView under a title bar.
 * onCreate turns off checkInitialize, adds the title only on a fresh start, then sets up the
 * WebView and loads the URL from Config. The web client shows a progress dialog when a page starts
 * loading and hides it when the page finishes. Back goes home.
 */
package com.syvitia.pokerdeluxe.modules.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvitia.pokerdeluxe.Config;
import com.syvitia.pokerdeluxe.DialogProgress;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;

/**
 * 忘记密码页面
 */

public class ActivityForgetPassword extends TitleActivity {

    private DialogProgress mDialogProgress;
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Opened before login.
        checkInitialize = false;
        super.onCreate(savedInstanceState);

        // A recreated activity gets its fragments restored, so adding the title again would
        // duplicate it.
        if (savedInstanceState == null) {
            addTitleFragment(getString(R.string.reset_psd_title), false);
        }
        setContentView(R.layout.layout_forget_password);

        setupWebView();
    }

    @Override
    public void showProgressDialog() {
        // Any dialog still showing is dismissed first, so a redirect that starts a second page
        // load does not stack dialogs.
        if (null != mDialogProgress && mDialogProgress.isShowing()) {
            mDialogProgress.dismiss();
        }
        mDialogProgress = new DialogProgress(this);
        mDialogProgress.show();
    }

    @Override
    public void hideProgressDialog() {
        if (null != mDialogProgress && mDialogProgress.isShowing()) {
            mDialogProgress.dismiss();
        }
        // The reference is cleared so the next show starts from a new dialog.
        mDialogProgress = null;
    }

    private void setupWebView() {
        webView = (WebView)findViewById(R.id.layout_forget_psd_webview);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();
        // Wide viewport plus overview mode zoom the page out to fit the screen width.
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);

        // Pages are always fetched from the network, never served from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);

        //显示webview缩放按钮
        webView.getSettings().setBuiltInZoomControls(true);

        webView.loadUrl(Config.getForgetPasswordUrl());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Exceptions from the dialog are swallowed so they do not escape the WebView
                // callback.
                try {
                    showProgressDialog();
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    hideProgressDialog();
                } catch (Exception e) {
                }
            }

        });
    }

    @Override
    public void onBackClicked(View v) {
        // Back navigates through goHome.
        goHome();
    }
}
