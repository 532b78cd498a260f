/*
 * PagerAdapter over the caller's list of page views, held by reference, so the count follows
 * changes to that list. Each page object is the view itself: instantiateItem adds it to the pager
 * at child index 0 and returns it, and destroyItem removes it.
 */
package com.mivofen.widget;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Adapter for ViewPager
 * 
 */
final class AdvPagerAdapter extends PagerAdapter {

	private List views = null;

	final AdvViewPager pager;

	public AdvPagerAdapter(AdvViewPager pager, List views) {
		super();
		this.pager = pager;
		this.views = views;
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	public void finishUpdate(View container) {
	}

	public int getCount() {
		return this.views.size();
	}

	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) this.views.get(position), 0);
		return this.views.get(position);
	}

	public boolean isViewFromObject(View container, Object object) {
		// A page matches when the view is the same object that instantiateItem returned.
		return (container == object);
	}

	public void restoreState(Parcelable parcelable, ClassLoader loader) {
	}

	public Parcelable saveState() {
		// No state is saved, so restoreState has nothing to restore.
		return null;
	}

	public void startUpdate(View container) {
	}
}
