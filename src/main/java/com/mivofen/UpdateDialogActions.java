/*
 * Listener for the update prompt in WelcomeActivity. Confirming opens the given url and then ends
 * the whole process. Cancelling starts MainFragmentActivity and finishes the welcome screen.
 */
package com.mivofen;

import android.content.Intent;

import app.util.AppUtils;

import com.mivofen.activity.MainFragmentActivity;
import com.mivofen.common.PromptListener;

class UpdateDialogActions implements PromptListener {

	final WelcomeActivity activity;
	final String url;
	
	UpdateDialogActions(WelcomeActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public void onOk() {
		AppUtils.openUrl(url, activity);
		System.exit(0);
	}

	@Override
	public void onCancel() {
		Intent intent = new Intent(activity, MainFragmentActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
