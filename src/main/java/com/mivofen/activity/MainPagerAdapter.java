/*
 * Supplies a ViewPager with fragments from a list the caller builds, where the page position is
 * simply the list index. getItem casts each element to Fragment, so the list must hold only
 * fragments, in page order.
 */
package com.mivofen.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

    MainFragmentActivity activity = null;
    ArrayList fragments;

    public MainPagerAdapter(FragmentManager fm, ArrayList fragments, MainFragmentActivity activity) {
        super(fm);
        this.fragments = fragments;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }
}
