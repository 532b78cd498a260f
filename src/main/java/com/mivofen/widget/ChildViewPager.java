/*
 * ViewPager that takes every touch from its children and tells taps from swipes. A gesture whose
 * release lands within 10 px of the press on both axes counts as a tap and goes to the
 * SingleTouchListener; other events go to the stock ViewPager handling. setCurrentItem also
 * notifies the adapter of a data change.
 */
package com.mivofen.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.util.Logger;

public class ChildViewPager extends ViewPager {

    PointF downP = new PointF();
    PointF curP = new PointF();
    private static int touchSlopX = 10; // 误差容许范围
    private static int touchSlopY = 10; // 误差容许范围
    SingleTouchListener singleTouchListener = null;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fireSingleTouch() {
        Logger.getLogger(ChildViewPager.class).debug("onSingleTouch");
        if (this.singleTouchListener != null)
            singleTouchListener.onSingleTouch();
    }

    public void setSingleTouchListener(SingleTouchListener listener) {
        this.singleTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Always true, so page views never get touch events and taps are detected only here.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = true;
        curP.x = event.getX();
        curP.y = event.getY();
        Logger.getLogger(ChildViewPager.class).debug("curP.x P.y = " + curP.x + "," + curP.y);
        // 触摸事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 请求父组件不拦截处理事件
            downP.x = event.getX();
            downP.y = event.getY();
            // Keeps ancestor views, such as a scrolling list, from taking over the gesture; the
            // request is repeated on each move.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // 离开事件
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // E.g. press at (100,50) and release at (108,55): offsets 8 and 5 are within 10, so it
            // is a tap and super never sees this release.
            if (Math.abs(downP.x - curP.x) <= touchSlopX && Math.abs(downP.y - curP.y) <= touchSlopY) {
                // 单击事件
                fireSingleTouch();
            } else {
                result = super.onTouchEvent(event);
            }
        } else {
            result = super.onTouchEvent(event);
        }

        return result;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        // Forces the adapter to refresh after every page change; skipped when no adapter is set.
        if (super.getAdapter() != null)
            super.getAdapter().notifyDataSetChanged();
    }
}
