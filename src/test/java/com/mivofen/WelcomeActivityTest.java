/*
 * Checks the welcome screen in four cases. On a first start it stores first-run, client and
 * session values and moves on to the main screen. A newer app version prompts before moving on. A
 * failed reply leaves it in place. A link it is opened with is kept for the main screen to open.
 */
package com.mivofen;

import static com.mivofen.AppHost.idleUntil;
import static com.mivofen.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.http.HttpResponse;
import app.util.PrefsUtils;

import com.mivofen.activity.CustomWebViewFragmentActivity;
import com.mivofen.activity.MainFragmentActivity;
import com.mivofen.state.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private WelcomeActivity launch(Intent intent) {
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
	}

	private static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	@Test
	public void startStoresFirstRunAndReachesMainScreen() throws Exception {
		// Clearing the session first shows that the state and ECS id read below come from this
		// start.
		UserSession.getInstance().setUserState(null);
		UserSession.getInstance().setEcsId(null);
		WelcomeActivity welcome = launch(launcherIntent());
		assertTrue(((TextView) welcome.findViewById(R.id.splash_text_year)).getText().toString().startsWith("Copyright © 20"));
		// FirstRun defaults to true when absent, so reading false proves the welcome screen wrote
		// it.
		assertFalse(PrefsUtils.getBoolean(welcome, "FirstRun", true));
		assertNotNull(PrefsUtils.getString(welcome, "user_agent", null));
		assertNotNull(PrefsUtils.getString(welcome, "Client-Id", null));
		Intent next = nextStarted(welcome);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", UserSession.getInstance().getUserState());
		assertNotNull(UserSession.getInstance().getEcsId());
		// The ECS id held by the session must also be persisted under ECS_ID.
		assertEquals(UserSession.getInstance().getEcsId(), PrefsUtils.getString(welcome, "ECS_ID", null));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void newerVersionAsksAndCancelGoesOn() throws Exception {
		// With the installed versionCode lowered to 9, the version check is expected to find a
		// newer version and show the prompt.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.mivofen").versionCode = 9;
		WelcomeActivity welcome = launch(launcherIntent());
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本，是否更新？", ((TextView) prompt.findViewById(R.id.tv_mydialog_content_message)).getText().toString());
		// While the prompt is open, nothing is started; Cancel then goes on to the main screen.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		prompt.findViewById(R.id.btn_mydialog_cancel).performClick();
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedReplyHidesLoadingBarAndStays() {
		WelcomeActivity welcome = launch(launcherIntent());
		// A reply carrying code -1003, the code HttpRequestTest sees for an unreadable body,
		// arrives under the getuserState tag. It must hide the loading image and neither start
		// anything nor finish.
		welcome.parseResponse(new HttpResponse("getuserState").setCode(-1003));
		assertEquals(View.INVISIBLE, welcome.findViewById(R.id.iv_loading).getVisibility());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertFalse(welcome.isFinishing());
	}

	@Test
	public void outsideLinkIsOpenedByMainScreen() throws Exception {
		String link = "http://www.shop.example/mobile/goods.php?id=101";
		WelcomeActivity welcome = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		// A VIEW intent's link is saved under out_url_need_to_jump instead of being opened at
		// once.
		assertEquals(link, PrefsUtils.getString(welcome, "out_url_need_to_jump", null));
		MainFragmentActivity.instance = null;
		ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).create().start();
		// Starts recorded so far are dropped, so the intent read after resume is the one resume
		// produced.
		shadowOf(welcome).clearNextStartedActivities();
		MainFragmentActivity main = controller.resume().get();
		// Resume consumes the saved link: the preference is reset to an empty string and the link
		// opens in the web view.
		assertEquals("", PrefsUtils.getString(main, "out_url_need_to_jump", null));
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomWebViewFragmentActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(link, browser.getStringExtra("URL"));
	}
}
