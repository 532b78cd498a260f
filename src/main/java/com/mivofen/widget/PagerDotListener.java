/*
 * Keeps the pager's dot indicators in step with the selected page. Each selection stores the new
 * index in the shared static AdvViewPager.currentIndex and repaints every dot.
 */
package com.mivofen.widget;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;

import app.util.Logger;

import com.mivofen.R;

final class PagerDotListener implements ViewPager.OnPageChangeListener{

	final AdvViewPager pager;

	PagerDotListener(AdvViewPager pager) {
		this.pager = pager;
	}

	public void onPageScrollStateChanged(int state) {

	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	public void onPageSelected(int position) {
		
		// getAndSet returns the index that was selected before, so the debug log shows the page
		// being left, while Log.d below shows the new one.
		int oldIdx = AdvViewPager.currentIndex.getAndSet(position);
		
		Logger.getLogger(AdvViewPager.class).debug("onPageSelected : "+oldIdx);
		
		Log.d("onPageSelected: ", position+ "");
		
		for(int i = 0 ; i<pager.dotViews.size(); i++){
			
			if(position==i){
				((ImageView)pager.dotViews.get(i)).setBackgroundResource(R.drawable.icon_dot_selected);
			}else{
				((ImageView)pager.dotViews.get(i)).setBackgroundResource(R.drawable.icon_dot_notselected);
			}
		}
	}
}
