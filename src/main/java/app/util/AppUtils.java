/*
 * Static helpers that read the app's own version code, open view and call intents, and read the
 * WebView default user agent; getVersionCodeSafe wraps readVersionCode so a lookup failure becomes
 * 0.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

/**
 * 应用内工具方法
 */
public class AppUtils {

	/**
	 * 安全获取当前版本号，如果失败返回 0
	 *
	 * @param context 上下文
	 * @return 获得当前版本号，失败返回 0
	 */
	public static int getVersionCodeSafe(Context context) {
		// Stays 0 when the lookup throws, so callers can't tell a failure from a real version code
		// of 0.
		int versionCode = 0;
		try {
			versionCode = readVersionCode(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 利用系统浏览器打开指定url
	 */
	public static void openUrl(String url, Context context) {
		if (url == null || "".equals(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Throws ActivityNotFoundException when no installed app handles the url.
		context.startActivity(intent);
	}

	/**
	 * 获得当前版本号
	 *
	 * @throws android.content.pm.PackageManager.NameNotFoundException
	 */
	public static int readVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	public static void dialPhone(String phoneNumber, Context context) {
		// ACTION_CALL dials at once and needs the CALL_PHONE permission, or startActivity throws
		// SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
		context.startActivity(intent);
	}

	/**
	 * 获取默认UserAgent
	 */
	public static String getUserAgent(Context context) {
		// Builds a throwaway WebView just to read its settings, so it must be called on the UI
		// thread.
		return new WebView(context).getSettings().getUserAgentString();
	}

}
