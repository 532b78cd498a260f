/*
 * Prompt listener for the load-error dialog. Confirming opens MainFragmentActivity on tab 0;
 * cancelling does nothing.
 */
package com.mivofen.activity;

import com.mivofen.common.PromptListener;

class HomeRedirectCallback implements PromptListener {
	final CustomWebViewClient client;

	HomeRedirectCallback(CustomWebViewClient client) {
		this.client = client;
	}

	@Override
	public void onOk() {
		//跳到首页
		MainFragmentActivity.start(client.fragment.activity, 0);
	}

	@Override
	public void onCancel() {

	}
}
