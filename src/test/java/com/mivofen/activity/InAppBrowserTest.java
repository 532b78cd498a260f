/*
 * Robolectric tests for the in-app browser and for AppNavigator's link routing. openBrowser starts
 * the browser screen from the intent that AppNavigator.openWebView queues on a plain host
 * activity, so each test runs a real launch path. Tests then drive the web view's shadow to check
 * three things: the clients it installed, the headers and cookies it sent, and the history it
 * sees. They also check which activity or main-screen page each kind of link reaches, read from
 * the FRAGMENT_INDEX extra of the next started intent. The static MainFragmentActivity.instance is
 * reset before each test, because routing may depend on it.
 */
package com.mivofen.activity;

import static com.mivofen.AppHost.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivofen.R;
import com.mivofen.WelcomeActivity;
import com.mivofen.common.AppNavigator;
import com.mivofen.state.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InAppBrowserTest {

	static final String GOODS = "http://www.shop.example/mobile/goods.php?id=101";

	Activity host;

	@Before
	public void setUp() {
		// Clears the static main-screen instance that an earlier test may have left behind, so
		// each test starts as if no main screen exists.
		MainFragmentActivity.instance = null;
		host = Robolectric.setupActivity(Activity.class);
	}

	/** The browser screen as AppNavigator.openWebView starts it. */
	private CustomWebViewFragmentActivity openBrowser(String url) {
		// Passing true here makes openWebView start an intent instead of handling the link some
		// other way, and that intent is what builds the browser below.
		AppNavigator.openWebView(host, url, true);
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(CustomWebViewFragmentActivity.class, intent).setup().get();
	}

	private static CustomWebViewFragment fragmentOf(CustomWebViewFragmentActivity browser) {
		return (CustomWebViewFragment) browser.getSupportFragmentManager().findFragmentById(R.id.webview_fragment);
	}

	/**
	 * Checks openUrl's boolean result first, then returns the next started intent, which is null
	 * when the call started nothing.
	 */
	private Intent started(Activity activity, String url, boolean embed, boolean handled) {
		assertEquals(handled, AppNavigator.openUrl(activity, url, embed));
		return shadowOf(activity).getNextStartedActivity();
	}

	private void assertMainPage(String url, int index) {
		Intent intent = started(host, url, true, true);
		assertEquals(MainFragmentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(index, intent.getIntExtra("FRAGMENT_INDEX", -1));
	}

	@Test
	public void openUrlRoutesEachKindOfLink() {
		// The login link is started for a result, so it is read from the for-result queue and
		// checked for request code 1001.
		AppNavigator.openUrl(host, "http://www.mall.example/mobile/user.php?act=login", true);
		IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1001, login.requestCode);
		// The for-result start is also recorded as a plain started activity, so the queue is
		// emptied; otherwise assertMainPage would read the login intent.
		shadowOf(host).clearNextStartedActivities();
		// Each site page maps to a fixed main-screen index: index.php 0, catalog 1, brand 2, the
		// cart step of flow.php 3, user.php 4, and the home_more open_ui command 5.
		assertMainPage("http://www.mall.example/mobile/index.php?from=app", 0);
		assertMainPage("http://www.mall.example/mobile/catalog.php", 1);
		assertMainPage("http://www.mall.example/mobile/brand.php", 2);
		assertMainPage("http://www.mall.example/mobile/flow.php?step=cart", 3);
		assertMainPage("http://www.mall.example/mobile/user.php", 4);
		assertMainPage("hs://www.mall.example/js?act=open_ui&dest=home_more", 5);
		// A goods page opens the browser only when embedding is allowed; with embed false, openUrl
		// returns false and nothing is started.
		assertEquals(GOODS, started(host, GOODS, true, true).getStringExtra("URL"));
		assertNull(started(host, GOODS, false, false));
		assertEquals(Intent.ACTION_CALL, started(host, "tel:4000000000", true, true).getAction());
		// The url parameter arrives percent-encoded and is expected back decoded, both as the VIEW
		// intent's data and as the embedded browser's URL extra.
		Intent view = started(host, "hs://www.mall.example/js?act=open_browser&url=http%3A%2F%2Fother.example%2Fa", true, true);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://other.example/a", view.getDataString());
		Intent embedded = started(host, "hs://www.mall.example/js?act=open_embed_browser&url=http%3A%2F%2Fother.example%2Fb", true, true);
		assertEquals("http://other.example/b", embedded.getStringExtra("URL"));
		// An unknown scheme is not handled and starts nothing.
		assertNull(started(host, "ftp://other.example/c", true, false));
	}

	@Test
	public void browserLoadsWithHeadersCookieAndTitle() {
		// The session id is set before the browser opens, because the cookie checked below is
		// expected to be written during that launch.
		UserSession.getInstance().setEcsId("session-1");
		CustomWebViewFragmentActivity browser = openBrowser(GOODS);
		CustomWebViewFragment fragment = fragmentOf(browser);
		ShadowWebView web = shadowOf(fragment.webView);
		assertEquals(GOODS, web.getLastLoadedUrl());
		assertEquals(AppNavigator.buildHeaders(browser).get("Client-Id"), web.getLastAdditionalHttpHeaders().get("Client-Id"));
		// The cookie is looked up on the mall host, not on the shop host the goods page comes
		// from.
		assertTrue(CookieManager.getInstance().getCookie("http://www.mall.example").contains("ECS_ID=session-1"));
		// A later loadUrl through the fragment must send the same Client-Id header as the first
		// load.
		fragment.loadUrl(GOODS);
		assertEquals(AppNavigator.buildHeaders(browser).get("Client-Id"), web.getLastAdditionalHttpHeaders().get("Client-Id"));
		web.getWebChromeClient().onReceivedTitle(fragment.webView, "奶粉");
		assertEquals("奶粉", ((TextView) browser.findViewById(R.id.webview_title)).getText().toString());
		// A cookie set by the page on the shop host is copied into UserSession when the page
		// finishes loading, so the session takes the cookie's value as set here.
		CookieManager.getInstance().setCookie("http://www.shop.example", "ECS_ID=c2Vzc2lvbjI=");
		web.getWebViewClient().onPageFinished(fragment.webView, GOODS);
		assertEquals("c2Vzc2lvbjI=", UserSession.getInstance().getEcsId());
		// The titlebar hidden for a shop page and shown for another host means its visibility
		// follows the host of each finished page.
		assertEquals(View.GONE, browser.findViewById(R.id.webview_titlebar).getVisibility());
		web.getWebViewClient().onPageFinished(fragment.webView, "http://other.example/page");
		assertEquals(View.VISIBLE, browser.findViewById(R.id.webview_titlebar).getVisibility());
		// Finishing the cart page without a step parameter clears the web view's history.
		web.getWebViewClient().onPageFinished(fragment.webView, "http://www.shop.example/mobile/flow.php");
		assertTrue(web.wasClearHistoryCalled());
	}

	@Test
	public void linksInsidePagesAreRouted() {
		CustomWebViewFragmentActivity browser = openBrowser(GOODS);
		WebView view = fragmentOf(browser).webView;
		WebViewClient client = shadowOf(view).getWebViewClient();
		// Both links return true: the off-site one and the shop one with an id load inside this
		// web view, while the bare brand.php link through openUrl went to the main screen.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/a"));
		assertEquals("http://other.example/a", shadowOf(view).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(view, "http://www.shop.example/mobile/brand.php?id=202"));
		assertEquals("http://www.shop.example/mobile/brand.php?id=202", shadowOf(view).getLastLoadedUrl());
		// In-page navigation still sends the app headers.
		assertTrue(shadowOf(view).getLastAdditionalHttpHeaders().containsKey("Client-Id"));
		// An hs command link is consumed as well and opens the main screen at the cart index.
		assertTrue(client.shouldOverrideUrlLoading(view, "hs://www.mall.example/js?act=open_ui&dest=home_cart"));
		assertEquals(3, shadowOf(browser).getNextStartedActivity().getIntExtra("FRAGMENT_INDEX", -1));
	}

	@Test
	public void loadErrorOffersHomePage() {
		CustomWebViewFragmentActivity browser = openBrowser(GOODS);
		WebView view = fragmentOf(browser).webView;
		// A load error opens a dialog that offers only the OK button, and OK goes to the home page
		// at index 0.
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "host lookup", GOODS);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("出错了！点击确定返回首页", ((TextView) prompt.findViewById(R.id.tv_mydialog_content_message)).getText().toString());
		assertEquals(View.GONE, prompt.findViewById(R.id.btn_mydialog_cancel).getVisibility());
		prompt.findViewById(R.id.btn_mydialog_ok).performClick();
		assertEquals(0, shadowOf(browser).getNextStartedActivity().getIntExtra("FRAGMENT_INDEX", -1));
	}

	@Test
	public void backSkipsCheckoutAndSamePagesAndReloadsCart() {
		CustomWebViewFragmentActivity browser = openBrowser(GOODS);
		CustomWebViewFragment fragment = fragmentOf(browser);
		ShadowWebView web = shadowOf(fragment.webView);
		// History after the first load: goods, category, consignee checkout step, user.php, then
		// user.php again.
		web.pushEntryToHistory("http://www.shop.example/mobile/category.php?id=1");
		web.pushEntryToHistory("http://www.shop.example/mobile/flow.php?step=consignee");
		web.pushEntryToHistory("http://www.shop.example/mobile/user.php");
		web.pushEntryToHistory("http://www.shop.example/mobile/user.php");
		web.setCanGoBack(true);
		fragment.webView.loadUrl("http://www.shop.example/mobile/user.php");
		// From the last user.php, -1 lands on the repeated user.php and -2 on the checkout step,
		// and both are passed over, so the expected step is -3 onto category.php.
		assertEquals(-3, fragment.getBackStep());
		web.pushEntryToHistory("http://www.shop.example/mobile/flow.php?step=cart");
		web.pushEntryToHistory(GOODS);
		fragment.webView.loadUrl(GOODS);
		// Going back from goods reaches the cart entry by loading its URL again, so the cart page
		// is fetched anew and the screen stays open.
		browser.findViewById(R.id.webview_back).performClick();
		assertEquals("http://www.shop.example/mobile/flow.php?step=cart", web.getLastLoadedUrl());
		assertFalse(browser.isFinishing());
		// With no history left, the close button finishes the screen.
		web.setCanGoBack(false);
		browser.findViewById(R.id.webview_close).performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void loginStartedHereOpensCartOrGoesBack() {
		CustomWebViewFragmentActivity browser = openBrowser(GOODS);
		// A login that this browser starts with request code 1001 decides what happens next: a
		// cancelled result finishes the browser, and an OK result opens the main screen at the
		// cart index, 3.
		browser.startActivityForResult(new Intent(browser, LoginActivity.class), 1001);
		shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(browser.isFinishing());
		CustomWebViewFragmentActivity other = openBrowser(GOODS);
		other.startActivityForResult(new Intent(other, LoginActivity.class), 1001);
		shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(3, shadowOf(other).getNextStartedActivity().getIntExtra("FRAGMENT_INDEX", -1));
	}

	@Test
	public void javaScriptBridgeCallsTheApp() {
		CustomWebViewFragmentActivity browser = openBrowser(GOODS);
		// The bridge object is read back under the name it was registered with on the web view.
		AndroidJsObject js = (AndroidJsObject) shadowOf(fragmentOf(browser).webView).getJavascriptInterface("AndroidJsObject");
		js.show("已加入购物车");
		assertEquals("已加入购物车", lastToast());
		js.doJump("http://www.mall.example/mobile/brand.php", true);
		assertEquals(2, shadowOf(browser).getNextStartedActivity().getIntExtra("FRAGMENT_INDEX", -1));
		// scan starts a scanner intent for a result, with the action and request code 1009 checked
		// below.
		js.scan();
		IntentForResult scan = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN.checkoo", scan.intent.getAction());
		assertEquals(1009, scan.requestCode);
		assertFalse(js.canGoBack());
		js.goBack();
		// Idling the main looper lets any work that goBack queued there run before isFinishing is
		// checked.
		shadowOf(browser.getMainLooper()).idle();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void launchIntoRunningTaskWithoutLinkClosesAtOnce() {
		// The welcome screen is built with an empty intent and marked as not the task root before
		// onCreate, and it is then expected to finish at once.
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, new Intent());
		shadowOf(controller.get()).setIsTaskRoot(false);
		assertTrue(controller.create().get().isFinishing());
	}
}
