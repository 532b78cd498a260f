/*
 * On a tap anywhere on a hot-ad row, fetches that position's HotAdData from the adapter and opens
 * its actionUrl embedded through AppNavigator.openUrl.
 */
package com.mivofen.activity;

import android.view.View;

import com.mivofen.common.AppNavigator;

class HotAdItemListener implements View.OnClickListener {

    final HotAdAdapter adapter;
    final int position;

    HotAdItemListener(HotAdAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AppNavigator.openUrl(adapter.fragment.activity, ((HotAdData) adapter.items.get(position)).actionUrl, true);
    }
}
