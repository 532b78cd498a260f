/*
 * Keeps the main activity's tab selection in step with its ViewPager. Each selected page, whether
 * swiped or set in code, is forwarded by its position to selectTab; scroll events are ignored.
 */
package com.mivofen.activity;

import android.support.v4.view.ViewPager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {

	final MainFragmentActivity activity;

	MainPageChangeListener(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
	}
}
