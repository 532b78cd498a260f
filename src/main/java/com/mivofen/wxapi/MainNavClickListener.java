/*
 * Set on the back icon: it starts the main activity at index 0 and then closes the pay-result
 * screen.
 */
package com.mivofen.wxapi;

import android.view.View;

import com.mivofen.activity.MainFragmentActivity;

class MainNavClickListener implements android.view.View.OnClickListener {

	final WXPayEntryActivity activity;
	
	MainNavClickListener(WXPayEntryActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		
		MainFragmentActivity.start(activity, 0);
		activity.finish();
	}

}
