/*
 * Roll pager that keeps enclosing views from taking over its swipe gestures. On touch down it asks
 * its parent to stop intercepting, and on cancel it allows interception again. Every event then
 * goes on to the normal dispatch.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

public class ScoViewPager extends RollPagerView {
    private ViewGroup parent;

    public ScoViewPager(Context context) {
        this(context, null);
    }

    public ScoViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setNestParent(ViewGroup view) {
        parent = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 按下时阻止父控件拦截滑动，取消时恢复
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Android clears this flag itself when a new gesture starts, so setting it on each
                // touch down covers the whole gesture.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
