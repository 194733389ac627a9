/*
 * Gates both touch paths of a ViewPager on one flag.
 */
package com.obsavik.epaper.widget.evaluate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off (pages then change only in code).
 */
public class WorkViewPager extends ViewPager {

    private boolean canScroll = true;

    public WorkViewPager(Context context) {
        super(context);
    }

    public WorkViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, super is not called and false is returned. The pager then neither takes
        // touches from its pages nor reacts to drags, while setCurrentItem still changes pages.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
