/*
 * Provides a linear layout manager whose smooth scrolls move the target item to the start of the
 * list at a fixed pace, and whose vertical scrolling can be switched off. smoothScrollToPosition
 * starts an inner scroller that supplies the direction, the speed and the final offset.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private Context context;
    private boolean isScrollEnabled = true;

    public ScrollSpeedLinearLayoutManger(Context context) {
        this(context, VERTICAL, false);
    }

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {

        super(context, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        Log.e("loco", "smoothScrollToPosition(ScrollSpeedLinearLayoutManger.java:62)");

        // A new scroller is made per call, and starting it stops any smooth scroll still running.
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());

        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    /**
     * When disabled, user drags stop and so do vertical smooth scrolls, because
     * LinearSmoothScroller checks canScrollVertically before computing a vertical distance.
     */
    @Override
    public boolean canScrollVertically() {
        // 是否允许滚动
        return isScrollEnabled && super.canScrollVertically();
    }

    /**
     * Aligns the target's start with the list's start whatever snap preference is passed in. Its
     * pace is system density times 0.3 divided by the given density, in milliseconds per pixel, so
     * with equal densities a 1000 px scroll takes about 300 ms.
     */
    private class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
        }

        // 控制滚动速度
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // 每滚动1px时所花费的时长(ms)，大则慢，小则快
            return Resources.getSystem().getDisplayMetrics().density * 0.3F / displayMetrics.density;
        }

        /**
         * For an item starting at 400 px in a box starting at 0 this returns -400, shifting the
         * item up until its start meets the box start.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // 返回需要滑动的距离：到父容器start处
            return boxStart - viewStart;
        }

        // 对齐到起始位置
        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
