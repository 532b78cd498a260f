/*
 * Click handler that starts a load-more by showing the loading state and then calling onPushUp. It
 * does nothing if no callback is set or a load is already running.
 */
package com.mivofen.widget;

import android.view.View;

class PushUpClickListener implements android.view.View.OnClickListener {

	final PushUpListView listView;
	
	PushUpClickListener(PushUpListView listView){
		this.listView = listView;
	}
	
	public void onClick(View v) {
		if(listView.loadMoreListener!=null && !listView.loading){
			listView.showLoading();
			listView.loadMoreListener.onPushUp();
		}
	}

}
