/*
 * Reads and writes string and boolean values in one private SharedPreferences file named after the
 * app package. Each call reopens that file, and writes use commit, so they reach disk before
 * returning.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

	public static void putString(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit blocks until the write finishes, and its success result is dropped.
		editor.commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static String getString(Context context, String key, String defaultString) {
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// Returns defaultString when the key is absent; a key stored with another type throws
		// ClassCastException.
		return pref.getString(key, defaultString);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultBoolean) {
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return pref.getBoolean(key, defaultBoolean);
	}

}
