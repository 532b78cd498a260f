/*
 * On a banner tap, opens the HomeAdItem's linkUrl with AppNavigator.openUrl in embed mode, so
 * known site pages switch tabs and other http links open in-app.
 */
package com.mivofen.activity;

import android.view.View;

import com.mivofen.common.AppNavigator;

class HomeBannerClickListener implements View.OnClickListener {

    final HomeFragment fragment;
    final HomeAdItem adItem;

    HomeBannerClickListener(HomeFragment fragment, HomeAdItem adItem) {
        this.fragment = fragment;
        this.adItem = adItem;
    }

    @Override
    public void onClick(View v) {
        AppNavigator.openUrl(fragment.activity, adItem.linkUrl, true);
    }
}
