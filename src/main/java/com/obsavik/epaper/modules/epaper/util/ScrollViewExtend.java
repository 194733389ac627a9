/*
 * A ScrollView that takes over a touch stream only when the finger moves more vertically than
 * horizontally, leaving horizontal drags to its children. It also forwards scroll position changes
 * to an optional listener.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView，只拦截纵向滑动的触摸事件
 */
public class ScrollViewExtend extends ScrollView {
    private ScrollViewListener scrollViewListener = null;
    private GestureDetector mGestureDetector;

    public ScrollViewExtend(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());

    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass call still runs so that ScrollView keeps tracking the gesture, but its
        // result is ignored. The detector makes the decision, and it returns false for the down
        // event because onDown is not overridden.
        super.onInterceptTouchEvent(ev);
        return mGestureDetector.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(x, y, oldx, oldy);
        }
    }

    //设置手势监听
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Distances are measured from the previous scroll event. For example, dx 10 and dy 3
            // is horizontal and returns false, while dx 2 and dy 8 returns true. Equal magnitudes
            // are not intercepted.
            if (Math.abs(distanceY) > Math.abs(distanceX))
                return true;
            return false;
        }
    }

    /**
     * ScrollView滚动接口
     */
    public interface ScrollViewListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }
}
