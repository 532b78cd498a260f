/*
 * Helpers shared by the Robolectric tests. They run the main looper while waiting for asynchronous
 * replies, read toasts, and start the main screen ready for use. They also count requests in the
 * server's log file and save a screen as a PNG.
 */
package com.mivofen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivofen.activity.MainFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Test host helpers: lets replies from the shop server stand-in reach the main looper, and draws
 * screens to PNG files under target/.
 */
public class AppHost {

	/** Runs the main looper until the condition holds or ten seconds pass; true when it holds. */
	public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		// 500 rounds with a 20 ms sleep give about ten seconds. The looper is idled before each
		// check so that results posted from worker threads are delivered first.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Waits for the activity to start another one and returns that intent, or null. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand out the intent it found; if none appears in
		// time, next[0] stays null.
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The text of the newest toast, which the app shows through its own toast layout. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// The app's toasts use a custom view, so the text comes from its my_toast_text view rather
		// than from the toast's own message.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.my_toast_text)).getText().toString();
	}

	/** The main screen from the welcome screen's hand-over, with its home page loaded. */
	public static MainFragmentActivity startMain() throws Exception {
		// The static instance is cleared so each call builds a fresh main screen. The home page
		// counts as loaded once the hot ad list has a row.
		MainFragmentActivity.instance = null;
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		idleUntil(() -> ((ListView) main.findViewById(R.id.hot_ad_list)).getCount() > 0);
		return main;
	}

	/** The shop server stand-in's log: its requests, and the SMS and captcha codes it sent. */
	public static String serverLog() throws Exception {
		// The file is read whole on every call, so each count sees all requests logged so far.
		return new String(Files.readAllBytes(Paths.get("target/shop-server.log")), StandardCharsets.UTF_8);
	}

	public static int countInServerLog(String text) throws Exception {
		// A limit of -1 keeps trailing empty pieces, so a match at the very end still counts:
		// "a,b," split on "," gives 3 pieces, which means 2 matches. Pattern.quote makes the text
		// literal.
		return serverLog().split(Pattern.quote(text), -1).length - 1;
	}

	public static File snapshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. PNG is lossless, so the quality
		// argument does not change the file.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		// The target/screens directory is created on first use.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
