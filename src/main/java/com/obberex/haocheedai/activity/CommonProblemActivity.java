/*
 * Shows the server's help page inside a WebView with JavaScript and DOM storage on, or an error
 * text instead when there is no network or the load fails. initViews sets up two clients before
 * loading: the WebViewClient keeps navigation inside the view, hides the loading indicator when a
 * page finishes and swaps to the error text on a load error. The WebChromeClient swallows
 * JavaScript alerts and turns progress updates into showing or hiding the loading indicator. A
 * network check then picks between loading the page and showing the error text.
 */
package com.obberex.haocheedai.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.common.url.ServerUrl;

public class CommonProblemActivity extends BaseActivity {

	WebView webView;
	TextView errorView;
	
	
	

	
	
	@Override
	protected final void initData() {
		
	}


	@Override
	protected final int getLayoutId() {
		return R.layout.activity_base_webview;
	}


	@Override
	protected final void initViews() {
		initTitleBar(getString(R.string.setting_notlogin_line2), true);
		
		webView = (WebView)findViewById(R.id.webview);
		errorView = (TextView)findViewById(R.id.webview_error);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.requestFocus();
		webView.setScrollbarFadingEnabled(true);

		/* 设置请loading对话框 */
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load the clicked link itself instead of
				// handing it to another app.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				webView.requestFocus();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideLoading();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// After an error the page is hidden and the error text shown.
				webView.setVisibility(View.INVISIBLE);
				errorView.setVisibility(View.VISIBLE);

			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Returning true marks the alert as handled, so no dialog appears; confirming it
				// lets the page's script go on.
				result.confirm();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Every update below 100 calls showLoading again; reaching 100 hides it, and
				// onPageFinished hides it too.
				if (newProgress < 100) {
					showLoading();
				} else if (newProgress == 100) {
					hideLoading();
				}

			}
		});

		// When offline no load is attempted, so the error text is shown straight away.
		if (com.obberex.haocheedai.common.AppUtils.isNetworkConnected(this)) {
			String url = ServerUrl.getDomain() + "/dealerapp/page_help.do?utype=2";
			webView.loadUrl(url);
			errorView.setVisibility(View.INVISIBLE);
		} else {
			webView.setVisibility(View.INVISIBLE);
			errorView.setVisibility(View.VISIBLE);
		}
		
	}

	
}
