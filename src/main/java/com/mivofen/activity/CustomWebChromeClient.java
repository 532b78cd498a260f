/*
 * Relays page events from the WebView to its CustomWebViewFragment. Console messages go to the
 * fragment's logger, progress goes to its listener when one is set, and each received page title
 * replaces the fragment's title text.
 */
package com.mivofen.activity;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CustomWebChromeClient extends WebChromeClient {
	final CustomWebViewFragment fragment;

	CustomWebChromeClient(CustomWebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		fragment.logger.debug(consoleMessage.message());
		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// The listener is optional; without one, progress updates are dropped.
		if (null != fragment.listener) {
			fragment.listener.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		fragment.titleView.setText(title);
	}
}
