/*
 * Auto-scroll step: while scrolling is allowed and pages exist, it advances the static page index,
 * wrapping to 0 past the last page, and shows that page.
 */
package com.mivofen.widget;

import app.util.Logger;

class AdvAutoScrollTask implements Runnable {
	final AdvViewPager pager;

	AdvAutoScrollTask(AdvViewPager pager) {
		this.pager = pager;
	}

	public void run() {
		if (pager.autoScroll && pager.pageViews.size() > 0) {
			AdvViewPager.currentIndex.incrementAndGet();
			// E.g. with 3 pages, index 2 becomes 3, then resets to 0.
			if (AdvViewPager.currentIndex.get() > pager.pageViews.size() - 1) {
				AdvViewPager.currentIndex.getAndSet(0);
			}
			pager.pager.setCurrentItem(AdvViewPager.currentIndex.get());
			Logger.getLogger(AdvViewPager.class).debug("what is :"
					+ AdvViewPager.currentIndex.get() + " "
					+ pager.pager.toString() + "  "+pager.toString());
		}
	}
}
