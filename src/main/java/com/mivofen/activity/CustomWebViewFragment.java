/*
 * Hosts a WebView inside a fragment with an optional title bar and back and close buttons, and
 * routes page loading, cookies and back navigation through it. initViews finds the views and sets
 * up the WebView with JavaScript, DOM storage, app cache, a JS bridge and client objects that
 * receive this fragment. loadUrl stores the headers, rewrites the session cookie for listed URL
 * prefixes and loads the page. The back key, the back button and the close button all lead to
 * goBack. goBack asks getBackStep how far to move in history; when there is nowhere to go, it
 * hands off to the listener, the home tab or finishes the activity.
 */
package com.mivofen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.Cookie;
import app.util.Logger;
import app.util.ParamsFormatter;
import app.util.StringUtils;

import com.mivofen.R;
import com.mivofen.state.UrlConfig;
import com.mivofen.state.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class CustomWebViewFragment extends BaseFragment implements
		View.OnClickListener, View.OnKeyListener {

	final Logger logger = Logger.getLogger(CustomWebViewFragment.class);
	/**
	 * Prefixes collected by addToCurrServeUrls; isCurrServeUrl tests URLs against them.
	 */
	private List currServeUrls = new ArrayList(); // 当前服务器链接地址

	WebView webView = null;
	RelativeLayout titleBar = null;
	TextView titleView = null;
	ImageView backButton = null;
	ImageView closeButton = null;

	Map extraHeaders = new HashMap();
	WebViewCallback listener = null;
	/**
	 * When true and no listener is set, running out of history switches the main activity to tab 0
	 * instead of finishing it, which needs activity to be a MainFragmentActivity.
	 */
	private boolean homePageWebKit = false; // 是否是主界面WebView

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(WebView wv, Activity act) {
		if (wv != null) {
			wv.setOnKeyListener(this);
			wv.setSaveEnabled(false);

			WebSettings ws = wv.getSettings();
			ws.setSavePassword(false);
			ws.setSaveFormData(false);
			ws.setJavaScriptEnabled(true);
			ws.setBuiltInZoomControls(false);
			ws.setSupportZoom(true);
			ws.setUseWideViewPort(true);
			ws.setDomStorageEnabled(true); // 启用HTML5 LacalStorage localStorage

			// HTML5 application cache API
			ws.setAppCacheMaxSize(1024 * 1024 * 8);
			String appCachePath = activity.getApplicationContext()
					.getCacheDir().getAbsolutePath();
			ws.setAppCachePath(appCachePath);
			ws.setAllowFileAccess(true);
			ws.setAppCacheEnabled(true);

			// Page scripts see the bridge under the name AndroidJsObject, and both clients receive
			// this fragment so they can call back into it.
			wv.addJavascriptInterface(createJsBridge(wv, activity),
					"AndroidJsObject");
			wv.setWebViewClient(new CustomWebViewClient(this));
			wv.setWebChromeClient(new CustomWebChromeClient(this));
		}
	}

	/**
	 * Prefix test that returns true as soon as url starts with any stored entry and false for an
	 * empty list; url must not be null.
	 */
	final boolean isCurrServeUrl(String url) {
		boolean isCurrServeUrl = false;
		for (int i = 0; i < currServeUrls.size(); i++) {
			if (url.startsWith((String) currServeUrls.get(i))) {
				isCurrServeUrl = true;
				break;
			}
		}

		return isCurrServeUrl;
	}

	private AndroidJsObject createJsBridge(final WebView wv, Activity act) {
		return new AndroidJsObject(act, this);
	}

	public CustomWebViewFragment() {
		super(R.layout.frame_custom_webview);
	}

	/**
	 * Pulls the ECS_ID value out of a cookie header string: "a=1; ECS_ID=abc ; b=2" gives "abc".
	 * Splitting with limit 2 keeps any '=' inside the value. Returns null for empty input or when
	 * no entry starting with ECS_ID has a value.
	 */
	final String getEcsId(String cookie) {
		if (StringUtils.isEmpty(cookie)) {
			return null;
		}
		String[] kvPairs = cookie.split(";");
		for (int i = 0; i < kvPairs.length; i++) {
			if (kvPairs[i].trim().startsWith("ECS_ID")) {
				String[] kv = kvPairs[i].trim().split("=", 2);
				if (kv.length > 1) {
					return kv[1].trim();
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	final boolean needsCookieSync(String url) {
		for (String sch : (List<String>) UrlConfig.schemeUrls) {
			if (url.startsWith(sch))
				return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private boolean isOriginalOrListedUrl(String itemUrl) {
		Logger.getLogger(CustomWebViewFragment.class).debug("getUrl: " + webView.getUrl());
		Logger.getLogger(CustomWebViewFragment.class).debug("getOriUrl: " + webView.getOriginalUrl());
		if (!itemUrl.equalsIgnoreCase(webView.getUrl())) {
			for (String checkoutUrl : (List<String>) UrlConfig.checkoutUrls) {
				if (itemUrl.startsWith(checkoutUrl))
					return true;
			}
		} else {
			return true;
		}

		return false;
	}

	@SuppressWarnings("unchecked")
	private boolean matchesRedirectPattern(String url) {
		for (Pattern p : (List<Pattern>) UrlConfig.flowPatterns) {
			if (p.matcher(url).find())
				return true;
		}

		return false;
	}

	@SuppressWarnings("unchecked")
	final boolean matchesBlockPattern(String url) {
		for (Pattern p : (List<Pattern>) UrlConfig.cartPatterns) {
			if (p.matcher(url).find())
				return true;
		}
		return false;
	}

	@Override
	protected void initViews() {

		webView = (WebView) rootView.findViewById(R.id.inner_web_view);

		titleBar = (RelativeLayout) rootView
				.findViewById(R.id.webview_titlebar);

		titleView = (TextView) rootView.findViewById(R.id.webview_title);

		backButton = (ImageView) rootView.findViewById(R.id.webview_back);
		backButton.setOnClickListener(this);

		closeButton = (ImageView) rootView.findViewById(R.id.webview_close);
		closeButton.setOnClickListener(this);

		// Runs last so that every view is found before configureWebView attaches this fragment as
		// key listener and to the clients.
		configureWebView(webView, activity);
	}

	public void addToCurrServeUrls(String url) {
		this.currServeUrls.add(url);
	}

	@Override
	protected void updateUi() {
		super.markLoaded();
	}

	@Override
	protected boolean isDataFresh() {
		return true;
	}

	public boolean canGoBack() {
		// getBackStep may reload a history entry as a side effect, so calling this can start that
		// load too.
		return getBackStep() != 0;
	}

	@Override
	protected void fetchData() {

	}

	/**
	 * Walks history backward from the entry before the current one, skipping entries that
	 * isOriginalOrListedUrl accepts. The first other entry is either reloaded in place when it
	 * matches a redirect pattern or gives a negative offset: with current index 3, entry 2 skipped
	 * and entry 1 plain, step is 1 - 3 = -2. Returns 0 when no entry is reachable.
	 */
	public int getBackStep() {
		int step = 0;
		// Any exception from the WebView here is printed and treated as having no history.
		try {
			if (webView == null || !webView.canGoBack()) {
				return step;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return step;
		}

		WebBackForwardList list = webView.copyBackForwardList();
		if (list.getCurrentIndex() > 0) {
			for (int i = list.getCurrentIndex() - 1; i >= 0; i--) {
				String itemUrl = list.getItemAtIndex(i).getUrl();
				if (isOriginalOrListedUrl(itemUrl))
					continue;

				// reload the matching page instead of going back to it
				if (matchesRedirectPattern(itemUrl)) {
					webView.clearCache(true);
					webView.loadUrl(itemUrl);
					step = 1000; // positive step: goBack() does not navigate
				} else {
					step = i - list.getCurrentIndex();
				}
				break;
			}
		}

		return step;
	}

	public Map getExtraHeaders() {
		return extraHeaders;
	}

	public WebViewCallback getListener() {
		return listener;
	}

	public WebView getWebView() {
		return webView;
	}

	public void goBack() {
		logger.debug("before get step ");
		if (webView != null) {
			int step = getBackStep();

			Logger.getLogger(CustomWebViewFragment.class).debug("step is " + step);
			// A negative step moves back in history; 0 means leave the page through the listener,
			// the home tab or finishing the activity.
			if (step < 0) {
				webView.goBackOrForward(step);
			} else if (step == 0) {
				if (listener != null) {
					listener.onPageLoaded(webView);
				} else {
					if (homePageWebKit) {
						((MainFragmentActivity) activity).selectTabOnUiThread(0);
					} else {
						activity.finish();
					}
				}
			}
		}
	}

	public boolean isHomePageWebKit() {
		return homePageWebKit;
	}

	public void loadUrl(String url) {
		// A copy is passed because setExtraHeaders clears extraHeaders before copying from its
		// argument; passing the field itself would empty it first.
		loadUrl(url, new HashMap(extraHeaders));
	}

	public void loadUrl(String url, Map headers) {
		logger.debug("Load Url: " + url);
		setExtraHeaders(headers);
		logger.debug("Load Url Headers: "
				+ ParamsFormatter.format(extraHeaders));

		if (webView.getVisibility() != View.VISIBLE)
			webView.setVisibility(View.VISIBLE);

		// Sync cookies
		boolean syncCookie = needsCookieSync(url);
		// Cookies are rewritten before the load starts so that the first request carries the
		// current session cookie.
		if (syncCookie) {
			syncMyCookie(null);
		}

		if (extraHeaders != null && extraHeaders.size() > 0)
			webView.loadUrl(url, extraHeaders);
		else
			webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_back:
			goBack();
			break;
		case R.id.webview_close:
			// Close notifies the listener if there is one; otherwise the home page WebView steps
			// back, while any other WebView finishes its activity.
			if (listener != null) {
				listener.onPageLoaded(webView);
			} else {
				if (isHomePageWebKit()) {
					goBack();
				} else {
					activity.finish();
				}
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.getLogger(CustomWebViewFragment.class).debug("on Destroy");
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key is consumed on both down and up so the activity does not also act on it,
		// but goBack runs only on the down event so it fires once per press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && webView != null) {
				goBack();
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Replaces rather than merges: the map is cleared and refilled only when headers is non-empty,
	 * so null leaves no headers.
	 */
	public void setExtraHeaders(Map headers) {
		this.extraHeaders.clear();

		if (headers != null && headers.size() > 0) {
			this.extraHeaders.putAll(headers);
		}
	}

	public void setHomePageWebKit(boolean homePageWebKit) {
		this.homePageWebKit = homePageWebKit;
	}

	public void setListener(WebViewCallback listener) {
		this.listener = listener;
	}

	public void showBackIcon(boolean show) {
		if (show)
			backButton.setVisibility(View.VISIBLE);
		else
			backButton.setVisibility(View.GONE);
	}

	public void showCloseIcon(boolean show) {
		if (show)
			closeButton.setVisibility(View.VISIBLE);
		else
			closeButton.setVisibility(View.GONE);
	}

	public void showTitleBar(boolean show) {
		if (show)
			titleBar.setVisibility(View.VISIBLE);
		else
			titleBar.setVisibility(View.GONE);
	}

	/**
	 * 同步登录信息操作
	 * 
	 * @param cookie
	 */
	public void syncMyCookie(Cookie cookie) {
		CookieSyncManager cookieSyncManager = CookieSyncManager
				.createInstance(webView.getContext());

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Session and persistent cookies are both removed, so without a stored ECS_ID the WebView
		// is left with no cookies at all.
		cookieManager.removeSessionCookie();
		// 移除
		cookieManager.removeAllCookie();

		if (StringUtils.isNotEmpty(UserSession.getInstance().getEcsId())) {
			// 指定要修改的cookies
			cookieManager.setCookie("http://www.mall.example", "ECS_ID="
					+ UserSession.getInstance().getEcsId()
					+ " ; Domain=www.mall.example");
		}

		// Flushes the cookie changes so the WebView sees them.
		cookieSyncManager.sync();
	}

}
