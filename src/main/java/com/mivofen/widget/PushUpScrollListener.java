/*
 * Starts a load-more once the user has scrolled to the end of the list and scrolling has stopped.
 */
package com.mivofen.widget;

import android.widget.AbsListView;

class PushUpScrollListener implements AbsListView.OnScrollListener {

	final PushUpListView listView;
	boolean reachedEnd;
	
	PushUpScrollListener(PushUpListView listView){
		this.listView = listView;
		this.reachedEnd = false;
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This holds only when the last item is visible, e.g. first 10 plus 5 visible equals 15 in
		// total. An empty list never counts.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0){ 
			reachedEnd = true;
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The flag is cleared on the first idle after the end is reached, so one scroll to the end
		// starts at most one load, and only if hasMore holds and no load is running.
		if(reachedEnd && scrollState == SCROLL_STATE_IDLE)
		{ 
			reachedEnd = false;
			if(listView.loadMoreListener!=null && listView.hasMore && !listView.loading){
				listView.showLoading();
				listView.loadMoreListener.onPushUp();
			}
		}
	}

}
