/*
 * Stores the application context in a static field during onCreate so that getContext can hand it
 * to code that has no Context of its own; until onCreate runs, getContext returns null.
 */
package com.mivofen;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

	private static Context context;
	
	public static Context getContext() {
		return context;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
}
