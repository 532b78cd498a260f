/*
 * An activity shell that finds the CustomWebViewFragment in its layout and opens the URL given in
 * its intent. initViews reads URL, optional HEADERS as a DataMap and SHOW_TITLE_BAR, which
 * defaults to true. onActivityResult handles request 1001 by starting MainFragmentActivity on
 * success or stepping the fragment back otherwise.
 */
package com.mivofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.util.Logger;

import com.mivofen.R;
import com.mivofen.common.DataMap;

import java.util.Map;

public class CustomWebViewFragmentActivity extends BaseFragmentActivity {

	private CustomWebViewFragment fragment;

	@Override
	protected void initViews() {
		fragment = (CustomWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webview_fragment);
		if (getIntent() != null) {
			String url = getIntent().getStringExtra("URL");
			Map headers = null;
			// Headers stay null when absent; loadUrl then clears any earlier headers and loads
			// without extra ones.
			if (getIntent().getSerializableExtra("HEADERS") != null)
			{
				DataMap dataMap = (DataMap) getIntent().getSerializableExtra("HEADERS");
				headers = dataMap.getData();
			}
			boolean show = getIntent().getBooleanExtra("SHOW_TITLE_BAR", true);

			fragment.showTitleBar(show);
			fragment.loadUrl(url, headers);
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				MainFragmentActivity.start(this, 3);
			} else {
				fragment.goBack();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_web_view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.getLogger(CustomWebViewFragmentActivity.class).debug("CustomWebViewFragmentActivity_DESTROY!");

	}
}
