package com.mivofen.widget;

import android.content.Intent;
import android.view.View;

import com.mivofen.WelcomeActivity;
import com.mivofen.common.AppNavigator;

class DialogActionListener implements android.view.View.OnClickListener {

	final MyPushContentDialog dialog;
	final boolean useBrowser;
	final String url;
	
	DialogActionListener(MyPushContentDialog dialog,boolean useBrowser,String url){
		this.dialog = dialog;
		this.useBrowser = useBrowser;
		this.url = url;
	}
	
	public void onClick(View v) {
		
		// A browser opens the url directly; otherwise WelcomeActivity receives it as the
		// startAppUrl extra. In both cases the dialog then finishes.
		if(useBrowser){
			AppNavigator.openUrl(dialog, url, true);
		}else{
			Intent intent = new Intent(dialog.getApplicationContext(),WelcomeActivity.class);
			intent.putExtra("startAppUrl", url);
			dialog.startActivity(intent);			
		}
		dialog.finish();
	}

}
