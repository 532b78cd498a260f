/*
 * Pauses auto-scroll of the owning AdvViewPager while the finger is down or moving, and resumes it
 * on release or any other action.
 */
package com.mivofen.widget;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class AdvTouchListener implements View.OnTouchListener {
	final AdvViewPager pager;

	AdvTouchListener(AdvViewPager pager) {
		this.pager = pager;
	}

	public boolean onTouch(View v, MotionEvent event) {
		Log.d("onTouch", "" + event.getAction());
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
			pager.autoScroll = false;
			break;
		case MotionEvent.ACTION_UP:
			pager.autoScroll = true;
			break;
		default:
			pager.autoScroll = true;
			break;
		}
		// Returns false so the pager's own touch handling still runs.
		return false;
	}
}
