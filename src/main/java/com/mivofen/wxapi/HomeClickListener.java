/*
 * Click handler that starts the main activity at index 0 and then finishes the pay-result
 * activity.
 */
package com.mivofen.wxapi;

import android.view.View;

import com.mivofen.activity.MainFragmentActivity;

class HomeClickListener implements android.view.View.OnClickListener {

	final WXPayEntryActivity activity;
	
	HomeClickListener(WXPayEntryActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		MainFragmentActivity.start(activity, 0);
		activity.finish();
	}

}
