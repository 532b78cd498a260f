/*
 * Walks the app from its launcher intent through up to five screens. Each activity is built with
 * the intent that started it and given three seconds of wall time with the main looper running. It
 * is then saved as a numbered PNG, and the walk follows the next activity it starts, stopping when
 * none is started.
 */
package com.mivofen;

import android.app.Activity;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its host: the launcher activity with a launcher intent, then each screen it
 * opens, each drawn to target/screens. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mivofen");
		for (int screen = 1; intent != null && screen <= 5; screen++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			long settled = System.currentTimeMillis() + 3000;
			// idleUntil keeps idling until the deadline passes, so asynchronous loading can finish
			// before the screen is drawn.
			AppHost.idleUntil(() -> System.currentTimeMillis() > settled);
			System.out.println("showing " + cls.getName() + " -> " + AppHost.snapshot(activity, screen + "-" + cls.getSimpleName()));
			intent = AppHost.nextStarted(activity);
		}
	}
}
