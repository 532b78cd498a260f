/*
 * PushUpListView with an extra header holding a title text, added once at construction and kept
 * hidden.
 */
package com.mivofen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivofen.R;

public class PushUpHeaderListView extends PushUpListView {

	protected View headerView;

	private boolean headerAdded = false;

	private TextView titleText;

	public PushUpHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	/**
	 * Adds a hidden, selectable header holding a title text.
	 */
	private void initHeader(Context context) {
		// Uses the inflater that the superclass constructor set up before this runs.
		this.headerView = inflater.inflate(R.layout.list_header, null, false);
		titleText = ((TextView) this.headerView
				.findViewById(R.id.tv_list_header));
		this.headerView.setVisibility(ListView.GONE);
		addHeaderOnce(this.headerView);
	}

	private void addHeaderOnce(View header) {
		if (!headerAdded) {
			headerAdded = true;
			// Added as selectable with no data; the flag keeps this class from adding it twice.
			addHeaderView(header, null, true);
		}
	}
}
