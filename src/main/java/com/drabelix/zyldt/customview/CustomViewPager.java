/*
 * Makes a ViewPager whose swipe paging can be switched off at runtime. The scanScroll flag gates
 * both touch hooks, so while it is false the pager neither steals gestures from its children nor
 * pages on drags.
 */
package com.drabelix.zyldt.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义viewpager
 */

public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes normally until setScanScroll(false) is called.
     */
    private boolean scanScroll = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.scanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: when scrolling is off, super is never asked and false is returned, so
        // child views keep every gesture.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super drops the touch, so dragging cannot move between
        // pages.
        return scanScroll && super.onTouchEvent(ev);
    }
}
