/*
 * Banner view that inflates a layout holding a ChildViewPager and a row of dot indicators.
 * setImages builds one placeholder image page and one dot per URL, installs the adapter and
 * listeners, and starts a RepeatTimer running AdvAutoScrollTask, which advances the static
 * currentIndex while touch handling keeps autoScroll true. Detaching from the window stops the
 * timer.
 */
package com.mivofen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivofen.R;
import com.mivofen.common.RepeatTimer;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告栏信息显示组件（非独立的窗口）
 * 
 */
public class AdvViewPager extends RelativeLayout {

	ChildViewPager pager = null;

	private LinearLayout dotContainer = null;

	List dotViews = new ArrayList();

	List pageViews = new ArrayList();

	/**
	 * Static, so every AdvViewPager instance shares one index.
	 */
	static AtomicInteger currentIndex = new AtomicInteger(0);

	private List imageUrls = new ArrayList();

	boolean autoScroll = true;

	/**
	 * First step after 5 s, then one every 5 s; maxRuns 0 keeps it running until stopped.
	 */
	@SuppressWarnings("rawtypes")
	private RepeatTimer autoScrollTimer = new RepeatTimer(new AdvAutoScrollTask(this),
			null, 5, 5, 0);

	public List getPageViews() {
		return pageViews;
	}

	/**
	 * Ignored when there are no pages; i is not range-checked here, and it also becomes the shared
	 * auto-scroll position.
	 */
	public void setCurrentIndex(int i) {
		if (pageViews.size() <= 0)
			return;
		currentIndex.getAndSet(i);
		pager.setCurrentItem(i);
		Logger.getLogger(AdvViewPager.class).debug("MY setCurrentIndex " + i);
	}

	public AdvViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_adv_page_view, this);

		this.pager = (ChildViewPager) findViewById(R.id.widget_adv_pager);
		this.dotContainer = (LinearLayout) findViewById(R.id.widget_viewGroup);
	}

	public void setSingleTouchListener(SingleTouchListener listener) {
		this.pager.setSingleTouchListener(listener);
	}

	@SuppressWarnings("deprecation")
	public void setImages(List imageUrls) {
		this.imageUrls.clear();
		this.imageUrls.addAll(imageUrls);
		dotViews.clear();
		pageViews.clear();
		dotContainer.removeAllViews();
		// Only the URL count is used here: each page gets the default background, and each dot is
		// 20 by 20 px with 5 px margins, the first shown as selected.
		for (int i = 0; i < this.imageUrls.size(); i++) {

			ImageView imageView = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(5, 5, 5, 5);
			imageView
					.setBackgroundResource(i == 0 ? R.drawable.icon_dot_selected
							: R.drawable.icon_dot_notselected);
			dotViews.add(imageView);
			dotContainer.addView(imageView, params);

			ImageView pageView = new ImageView(getContext());
			pageView.setBackgroundResource(R.drawable.default_image_view_bg);
			pageViews.add(pageView);
		}

		// A fresh adapter and fresh listeners replace the previous ones on every call.
		pager.setAdapter(new AdvPagerAdapter(this, pageViews));
		pager.setOnPageChangeListener(new PagerDotListener(this));
		pager.setOnTouchListener(new AdvTouchListener(this));

		if (pageViews.size() > 0) {
			pager.setCurrentItem(0);
		}

		// Restarts the timer, so the next step comes 5 s after this call.
		startAutoScroll();
	}

	public void startAutoScroll() {
		this.autoScroll = true;
		autoScrollTimer.start();
	}

	public int getCurrentIndex() {
		// Reads the pager's own item, not the shared currentIndex.
		return pager.getCurrentItem();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		autoScrollTimer.stop();
		// setImages and startAutoScroll need the timer, so they must not be called after
		// detachment.
		autoScrollTimer = null;
	}

}
