/*
 * Shows a server web page in a WebView with JavaScript and DOM storage turned on. The loading
 * indicator follows page progress and is also hidden when a page finishes. When the network is
 * down at start, or a load error is reported, the WebView is hidden and an error text is shown
 * instead.
 */
package com.obberex.haocheedai.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.common.url.ServerUrl;

public class QuotaCalculateActivity extends BaseActivity {

	WebView webView;
	TextView errorView;

	@Override
	protected void initData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_base_webview;
	}

	@Override
	protected void initViews() {

		initTitleBar(getString(R.string.quota_calculate_title), true);
		webView = (WebView) findViewById(R.id.webview);
		errorView = (TextView) findViewById(R.id.webview_error);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.requestFocus();
		webView.setScrollbarFadingEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false lets the WebView load each link itself, so pages keep opening
				// inside this screen.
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
				// INVISIBLE hides the page but keeps its space while the error text takes its
				// place.
				webView.setVisibility(View.INVISIBLE);
				errorView.setVisibility(View.VISIBLE);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {

				// Returning true marks the alert as handled here, so the WebView shows no alert
				// dialog; confirming it lets the page's script go on.
				result.confirm();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress runs from 0 to 100, so the spinner stays up until the page reports it
				// is fully loaded.
				if (newProgress < 100) {
					showLoading();
				} else if (newProgress == 100) {
					hideLoading();
				}
			}
		});
		if (AppUtils.isNetworkConnected(this)) {
			// The address is the server domain plus a fixed page path, with utype=2 as the only
			// query parameter.
			webView.loadUrl(ServerUrl.getDomain() + "/dealerapp/page_index.do"+"?utype=2");
			errorView.setVisibility(View.INVISIBLE);
		} else {
			webView.setVisibility(View.INVISIBLE);
			errorView.setVisibility(View.VISIBLE);
		}

	}
}
