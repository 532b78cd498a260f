/*
 * Bridges script running in a web view to native actions: page JavaScript calls these
 * @JavascriptInterface methods, which forward to AppNavigator, to the fragment's web view, or to a
 * barcode-scan activity. The activity and fragment given to the constructor are kept for the
 * object's lifetime, and a scan's outcome reaches the host activity's onActivityResult instead of
 * coming back through the return value.
 */
package com.mivofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.mivofen.R;
import com.mivofen.common.AppNavigator;

public class AndroidJsObject {
	private Activity activity = null;
	CustomWebViewFragment fragment = null;
	public AndroidJsObject(Activity activity, CustomWebViewFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	@JavascriptInterface
	public void show(String val) {
		AppNavigator.showToast(activity, val);
	}

	@JavascriptInterface
	public void doJump(String val,boolean isOpenNewWin) {
		AppNavigator.openUrl(fragment.activity, val, isOpenNewWin);
	}
	
	@JavascriptInterface
	public String scanForResult(){
		Intent intent = new Intent("com.google.zxing.client.android.SCAN.checkoo");
        intent.putExtra("SCAN_INFO", fragment.getString(R.string.barcode_scan_d_info));
        activity.startActivityForResult(intent, 1009);
		// The scan has only just been started here, so the page always gets this fixed placeholder
		// and never the scanned code.
		return "none";
	}
	
	@JavascriptInterface
	public void goBack(){
		// JavaScript interface methods run off the UI thread, so the back navigation is posted to
		// the web view's thread.
		fragment.webView.post(new GoBackRunnable(this));
	}

	@JavascriptInterface
	public boolean canGoBack(){
		return fragment.canGoBack();
	}
	
	@JavascriptInterface
	public void scan(){
		this.scanForResult();
	}
}
