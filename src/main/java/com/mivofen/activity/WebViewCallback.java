/*
 * Contract for web view page-finished and load-progress notifications.
 */
package com.mivofen.activity;

import android.webkit.WebView;

public interface WebViewCallback {

    public void onPageLoaded(WebView view);

    public void onProgressChanged(WebView view, int progress);

}
