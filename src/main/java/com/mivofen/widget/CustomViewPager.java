/*
 * ViewPager with swiping turned off: while swipeEnabled is false it neither intercepts nor
 * consumes touches, so pages change only through code while children still get their events.
 */
package com.mivofen.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	/**
	 * Setting this to true would restore stock ViewPager touch behavior.
	 */
	private boolean swipeEnabled = false;
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
	
	@Override  
	public boolean onTouchEvent(MotionEvent event) {  
        if (swipeEnabled) {
            return super.onTouchEvent(event);
        }  
		return false;
	}
	
}
