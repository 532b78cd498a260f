/*
 * Robolectric tests for the main screen. Each test starts it through AppHost.startMain with a
 * guest session, then drives the bottom buttons, the view pager, the back key and the page
 * fragments. Results are checked through the title bar text, the visibility of the bars, the URLs
 * the web-view pages load, dialogs and started intents. Logging out goes through the server and is
 * awaited with idleUntil.
 */
package com.mivofen.activity;

import static com.mivofen.AppHost.idleUntil;
import static com.mivofen.AppHost.lastToast;
import static com.mivofen.AppHost.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.http.HttpResponse;

import com.mivofen.R;
import com.mivofen.common.AppNavigator;
import com.mivofen.state.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

	MainFragmentActivity main;

	@Before
	public void setUp() throws Exception {
		// "1" makes the session a guest before the screen is created.
		UserSession.getInstance().setUserState("1");
		main = startMain();
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.title_bar_text)).getText().toString();
	}

	private WebView webViewOf(BaseFragment page) {
		return ((CustomWebViewFragment) page).webView;
	}

	@Test
	public void bottomButtonsSwitchPages() {
		assertEquals("首页", title());
		main.findViewById(R.id.btn_brand).performClick();
		assertEquals(2, main.viewPager.getCurrentItem());
		assertEquals("品牌", title());
		// The selected button shows its pressed drawable, checked by the resource it was created
		// from.
		assertEquals(R.drawable.btn_brand_dw, shadowOf(((ImageView) main.findViewById(R.id.btn_brand)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, main.findViewById(R.id.icon_search).getVisibility());
		main.findViewById(R.id.btn_cart).performClick();
		// The cart page is a web page that hides both the head bar and the bottom buttons, and its
		// own titlebar is hidden for the cart URL.
		assertEquals(View.GONE, main.findViewById(R.id.head_bar).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.bottom_btns).getVisibility());
		assertEquals("http://www.shop.example/mobile/flow.php", shadowOf(webViewOf(main.cartFragment)).getLastLoadedUrl());
		assertEquals(View.GONE, main.findViewById(R.id.webview_titlebar).getVisibility());
		((CustomWebViewFragment) main.cartFragment).goBack();
		// The cart page's goBack returns the pager to page 0 only after the main looper runs.
		shadowOf(main.getMainLooper()).idle();
		assertEquals(0, main.viewPager.getCurrentItem());
		// start on an already running screen switches it to page 1 and brings the bottom buttons
		// back.
		MainFragmentActivity.start(main, 1);
		shadowOf(main.getMainLooper()).idle();
		assertEquals("分类", title());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_btns).getVisibility());
	}

	@Test
	public void logoScrollsHomeToTopAndSearchOpensBrowser() {
		View scroll = main.findViewById(R.id.home_scroll_view);
		scroll.scrollTo(0, 120);
		main.findViewById(R.id.logo).performClick();
		assertEquals(0, scroll.getScrollY());
		main.findViewById(R.id.icon_search).performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomWebViewFragmentActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://www.shop.example/mobile/search.php", browser.getStringExtra("URL"));
	}

	@Test
	public void backKeyAsksToLeaveOnHomeElseGoesHome() {
		main.findViewById(R.id.btn_cate).performClick();
		// Back on any page other than home goes home; only back on home asks to leave, and
		// confirming starts the home-category intent.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, main.viewPager.getCurrentItem());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("确实要退出示例商城吗？", ((TextView) prompt.findViewById(R.id.tv_mydialog_content_message)).getText().toString());
		prompt.findViewById(R.id.btn_mydialog_ok).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void myPageSendsGuestToLoginAndLoadsUserPageWhenLoggedIn() throws Exception {
		main.findViewById(R.id.btn_my).performClick();
		// A guest pressing My is sent to login for a result, and the logon button reads login.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals("登录", ((Button) main.findViewById(R.id.logon_out)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.logon_out).getVisibility());
		// After the state changes to logged in, the page's onResume loads the user page instead.
		UserSession.getInstance().setUserState("0");
		main.myFragment.onResume();
		assertEquals("http://www.shop.example/mobile/user.php", shadowOf(webViewOf(main.myFragment)).getLastLoadedUrl());
	}

	@Test
	public void logoutButtonLogsOutThroughServer() throws Exception {
		UserSession.getInstance().setUserState("0");
		// A failed logout reply shows a failure toast and leaves the session logged in.
		main.parseResponse(new HttpResponse("logout").setCode(-1003));
		assertEquals("操作失败！", lastToast());
		assertTrue(UserSession.getInstance().isLoggedIn());
		main.findViewById(R.id.btn_cate).performClick();
		main.viewPager.setCurrentItem(4);
		// The More page beside it asks for its list, and that reply may start a new session: let it come first.
		assertTrue(idleUntil(() -> ((ListView) main.findViewById(R.id.home_more_list)).getCount() > 0));
		Button logon = (Button) main.findViewById(R.id.logon_out);
		assertEquals("退出", logon.getText().toString());
		logon.performClick();
		assertTrue(idleUntil(() -> "退出登录成功".equals(lastToast())));
		// A logout reply that succeeds makes the session a guest, empties its id to "" and returns
		// the pager to home; the button then starts login again.
		assertTrue(UserSession.getInstance().isGuest());
		assertEquals("", UserSession.getInstance().getEcsId());
		assertEquals(0, main.viewPager.getCurrentItem());
		main.viewPager.setCurrentItem(4);
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.logon_out).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void morePageListsLinksAndLogsInOrOut() throws Exception {
		// The home_more command moves the pager to page 5.
		AppNavigator.openUrl(main, "hs://www.mall.example/js?act=open_ui&dest=home_more", true);
		shadowOf(main.getMainLooper()).idle();
		assertEquals(5, main.viewPager.getCurrentItem());
		assertEquals("更多", title());
		ListView list = (ListView) main.findViewById(R.id.home_more_list);
		// The list is filled from a reply, so the test waits until it holds 5 rows.
		assertTrue(idleUntil(() -> list.getCount() == 5));
		// Row 0 is disabled, so clicks start at position 1, which opens help.php in the browser.
		assertFalse(list.getAdapter().isEnabled(0));
		list.performItemClick(null, 1, 1);
		assertEquals("http://www.shop.example/mobile/help.php", shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
		Button button = (Button) main.findViewById(R.id.btn_login_or_logout);
		assertEquals("登录", button.getText().toString());
		// For a guest this button starts login as a plain activity, not for a result as the My
		// page does; once logged in, the same button logs out and its label goes back to login.
		button.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		UserSession.getInstance().setUserState("0");
		button.performClick();
		assertTrue(idleUntil(() -> "退出登录成功".equals(lastToast())));
		assertEquals("登录", button.getText().toString());
	}
}
