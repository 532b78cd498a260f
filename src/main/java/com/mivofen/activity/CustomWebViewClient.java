/*
 * Drives navigation and chrome for a CustomWebViewFragment's WebView. After each load it may copy
 * the session id from the site cookie into UserSession, then updates the back and close icons. It
 * shows the title bar only for urls where needsCookieSync is false. Clicked links go either to
 * AppNavigator or load in place, and a load error offers a dialog that returns to the home tab.
 */
package com.mivofen.activity;

import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivofen.common.AppNavigator;
import com.mivofen.common.PromptDialog;
import com.mivofen.state.UserSession;
import app.util.StringUtils;

class CustomWebViewClient extends WebViewClient {
	final CustomWebViewFragment fragment;

	CustomWebViewClient(CustomWebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.logger.debug("onPageFinished: " + url);
		super.onPageFinished(view, url);
		if (fragment.needsCookieSync(url)) {
			String cookie = CookieManager.getInstance().getCookie(
					"http://www.shop.example");
			String ecsId = fragment.getEcsId(cookie);
			// Writes to the session only when a non-empty id differs from the stored one, so
			// repeated loads of the same page leave UserSession untouched.
			if (StringUtils.isNotEmpty(ecsId)
					&& !ecsId.equals(UserSession.getInstance().getEcsId())) {
				UserSession.getInstance().setEcsId(ecsId);
			}
		}
		fragment.showBackIcon(view.canGoBack());
		fragment.showCloseIcon(true);
		if (fragment.matchesBlockPattern(url)) {
			view.clearHistory();
		}
		if (!fragment.needsCookieSync(url)) {
			// 显示头部栏
			fragment.showTitleBar(true);
		} else {
			// 不显示头部栏
			fragment.showTitleBar(false);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.logger.debug("onPageStarted:" + url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		fragment.logger.debug("errorCode:" + errorCode);
		//跳到首页
		PromptDialog.showWithoutCancel(fragment.activity, "出错了！点击确定返回首页", new HomeRedirectCallback(this));
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean consumed = false;
		fragment.logger.debug("shouldOverrideUrlLoading: " + url);
		// When needsCookieSync is false, http and https links open in a new session-less web view
		// if this is the home page kit and otherwise load in place. Other schemes leave consumed
		// false, so the WebView handles them itself.
		if (!fragment.needsCookieSync(url)) {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				if (fragment.isHomePageWebKit()) {
					AppNavigator
							.openWebViewWithoutSession(fragment.activity, url, false);
				} else {
					view.loadUrl(url);
				}
				consumed = true;
			}
		} else if (!(fragment.isHomePageWebKit() && !fragment.isCurrServeUrl(url) ? AppNavigator.openUrl(
				fragment.activity, url, true) : AppNavigator.openUrl(fragment.activity, url,
				false))) {
			// Reached when AppNavigator.openUrl declines the url. The page then loads here, with
			// the fragment's extra headers when there are any.
			if (null != fragment.extraHeaders && fragment.extraHeaders.size() > 0) {
				view.loadUrl(url, fragment.extraHeaders);
			} else {
				view.loadUrl(url);
			}
			consumed = true;
		} else {
			consumed = true;
		}
		return consumed;
	}

}
