/*
 * Closes the push content dialog activity whenever the view it is attached to is clicked.
 */
package com.mivofen.widget;

import android.view.View;

class DialogCloseListener implements android.view.View.OnClickListener {

	final MyPushContentDialog dialog;
	
	DialogCloseListener(MyPushContentDialog dialog){
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		
		dialog.finish();
	}

}
