package com.mivofen.widget;

import android.content.Intent;
import android.view.View;

import com.mivofen.WelcomeActivity;
import com.mivofen.common.AppNavigator;

class DialogActionListener implements android.view.View.OnClickListener {

	final MyPushContentDialog dialog;
	final boolean appRunning;
	final String url;
	
	DialogActionListener(MyPushContentDialog dialog,boolean appRunning,String url){
		this.dialog = dialog;
		this.appRunning = appRunning;
		this.url = url;
	}
	
	public void onClick(View v) {
		
		// A running app opens the url directly; otherwise WelcomeActivity receives it as the
		// startAppUrl extra. In both cases the dialog then finishes.
		if(appRunning){
			AppNavigator.openUrl(dialog, url, true);
		}else{
			Intent intent = new Intent(dialog.getApplicationContext(),WelcomeActivity.class);
			intent.putExtra("startAppUrl", url);
			dialog.startActivity(intent);			
		}
		dialog.finish();
	}

}
