/*
 * ListView with a load-more footer. The constructor inflates the footer with the progress icon
 * hidden and the text shown, makes the footer clickable through PushUpClickListener, adds it while
 * hidden, and installs a PushUpScrollListener; both listeners receive this view. hasMore, loading
 * and loadMoreListener are package-private, so classes in the same package can read and set them.
 */
package com.mivofen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivofen.R;

public class PushUpListView extends ListView {

	protected View footerView;

	private ImageView loadingIcon;

	private TextView moreText;

	boolean hasMore = false;

	private boolean footerAdded = false;

	boolean loading = false;

	PushUpListener loadMoreListener = null;

	/**
	 * Subclasses use this too, and can rely on it only because initFooter runs from this
	 * constructor first.
	 */
	protected LayoutInflater inflater;

	public PushUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	private void initFooter(Context context) {
		inflater = LayoutInflater.from(context);
		this.footerView = inflater.inflate(R.layout.list_load_more, null,
				false);
		loadingIcon = ((ImageView) this.footerView
				.findViewById(R.id.iv_progress));
		loadingIcon.setVisibility(View.GONE);
		moreText = ((TextView) this.footerView.findViewById(R.id.tv_more));
		moreText.setVisibility(View.VISIBLE);
		footerView.setClickable(true);
		footerView.setOnClickListener(new PushUpClickListener(this));
		this.footerView.setVisibility(ListView.GONE);
		addFooterOnce(this.footerView);
		// ListView keeps a single scroll listener, so a later setOnScrollListener call replaces
		// this one.
		setOnScrollListener(new PushUpScrollListener (this));
	}

	/**
	 * Skipped once an adapter is set, as older ListViews take footers only before setAdapter.
	 * footerAdded then stays false.
	 */
	private void addFooterOnce(View footer) {
		if (!footerAdded) {
			if (getAdapter() != null)
				return;
			footerAdded = true;
			addFooterView(footer);
		}
	}

	public void setLoadMoreListener(PushUpListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void showLoading() {
		this.loading = true;
		this.loadingIcon.setVisibility(View.VISIBLE);
		this.moreText.setVisibility(View.GONE);
	}
}
