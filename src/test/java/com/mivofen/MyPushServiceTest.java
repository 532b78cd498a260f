/*
 * Checks the push service as the main screen starts it. Within its polling hours, a waiting
 * message reaches the push dialog, whose detail button starts the app at the message's link.
 * Outside those hours it sends no mailbox request. When the app is already running, the dialog
 * either opens the link directly or simply closes. Tests move the local hour by changing the JVM's
 * default time zone.
 */
package com.mivofen;

import static com.mivofen.AppHost.countInServerLog;
import static com.mivofen.AppHost.idleUntil;
import static com.mivofen.AppHost.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.http.HttpResponse;

import com.mivofen.activity.CustomWebViewFragmentActivity;
import com.mivofen.widget.MyPushContentDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPushServiceTest {

	/**
	 * The host's zone is saved here and restored after each test, since setLocalHour changes the
	 * default zone for the whole JVM.
	 */
	private final TimeZone hostZone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(hostZone);
	}

	/** Sets the local clock's zone so that it is now the given hour of the day. */
	private static void setLocalHour(int hour) {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is folded into -12..11. To get hour 20 at UTC hour 3: (20 - 3 + 12) mod 24 =
		// 5, minus 12 is -7, and GMT-7 shows hour 20.
		int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
		// %+d always writes a sign, giving zone names such as GMT-7 or GMT+5.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
		assertEquals(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}

	/** The push service as the main screen starts it, one second of polling run. */
	private Application runServiceFromMainScreen() throws Exception {
		startMain();
		Application app = RuntimeEnvironment.getApplication();
		// The main screen only requests the service start; the test checks that request and then
		// runs the service by hand with the same intent.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(MyPushService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(MyPushService.class, start).create().startCommand(0, 1);
		// One second of looper time lets the service's first poll be scheduled. The activities
		// started so far are then cleared, so only later ones are checked.
		shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(app).clearNextStartedActivities();
		return app;
	}

	@Test
	public void waitingMessageReachesDialogAndDetailStartsApp() throws Exception {
		setLocalHour(20);
		Application app = runServiceFromMainScreen();
		Intent[] shown = new Intent[1];
		// The dialog appears only after the mailbox reply has come back, hence the wait.
		assertTrue(idleUntil(() -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null));
		assertEquals(MyPushContentDialog.class.getName(), shown[0].getComponent().getClassName());
		MyPushContentDialog dialog = Robolectric.buildActivity(MyPushContentDialog.class, shown[0]).setup().get();
		assertEquals("奶粉限时八折，仅限今天！", ((TextView) dialog.findViewById(R.id.push_content_id)).getText().toString());
		dialog.findViewById(R.id.btn_detail_push).performClick();
		Intent welcome = shadowOf(dialog).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		// Detail hands the link to the welcome screen under startAppUrl and closes the dialog.
		assertEquals("http://www.shop.example/mobile/goods.php?id=101", welcome.getStringExtra("startAppUrl"));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void pollOutsideTheHoursAsksNothing() throws Exception {
		setLocalHour(21);
		int asked = countInServerLog("act=get_mailbox");
		Application app = runServiceFromMainScreen();
		// Fifty-eight minutes of looper time must add no mailbox request to the log and start no
		// dialog at hour 21.
		shadowOf(app.getMainLooper()).idleFor(Duration.ofMinutes(58));
		// The sleep and the extra idle give any request already on its way time to be logged.
		Thread.sleep(300);
		shadowOf(app.getMainLooper()).idle();
		assertEquals(asked, countInServerLog("act=get_mailbox"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void dialogOpensLinkInRunningAppOrCloses() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// A running task whose top activity is the main screen makes the app count as running for
		// the service.
		task.topActivity = task.baseActivity = new ComponentName("com.mivofen", "com.mivofen.activity.MainFragmentActivity");
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		MyPushService service = Robolectric.buildService(MyPushService.class).create().get();
		String body = "{\"data\":[{\"title\":\"t\",\"content\":\"c\",\"url\":\"http://www.shop.example/mobile/goods.php?id=101\"}]}";
		// The reply is fed straight to parseResponse under the mailbox tag, with no network
		// involved.
		service.parseResponse(new HttpResponse("tid_mailbox").setCode(200).setBody(body.getBytes()));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The dialog intent carries startAppIsRunning, and its detail button then opens the web
		// view rather than the welcome screen.
		assertTrue(intent.getBooleanExtra("startAppIsRunning", false));
		MyPushContentDialog dialog = Robolectric.buildActivity(MyPushContentDialog.class, intent).setup().get();
		dialog.findViewById(R.id.btn_detail_push).performClick();
		assertEquals(CustomWebViewFragmentActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
		MyPushContentDialog other = Robolectric.buildActivity(MyPushContentDialog.class, intent).setup().get();
		// A second dialog built from the same intent checks that Close finishes without starting
		// anything.
		other.findViewById(R.id.btn_close_push).performClick();
		assertTrue(other.isFinishing());
		assertNull(shadowOf(other).getNextStartedActivity());
	}
}
