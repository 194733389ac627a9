/*
 * A bottom bar, inflated from a layout, that slides in and out by animating its own bottom margin.
 * show and hide start a Scroller run over the measured height, and computeScroll applies each step
 * through setMarginBottom. initHide moves the bar off at once, without animation. setMarginBottom
 * casts the layout params to FrameLayout.LayoutParams, so the view must sit in a FrameLayout.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.caldario.libs.utils.DeviceUtils;
import com.obsavik.mobilelib.R;

public class ScanImageBottom extends LinearLayout {

    private static final int SHOW_SPEED = 200;

    private Scroller mScroller;
    private int bottomHeight;
    private int height;

    private int screenHeight;

    private boolean show = true;

    public ScanImageBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanImageBottom(Context context) {
        super(context);
        init();
    }

    public ScanImageBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public boolean isShow() {
        return show;
    }

    private void init() {
        mScroller = new Scroller(getContext());
        inflate(getContext(), R.layout.scan_image_bottom, this);

        int w = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        this.measure(w, h);
        bottomHeight = this.getBottom();
        // Measured with unspecified specs so the height is known before layout. A 120 px measured
        // height gives 119, the distance each slide moves.
        height = this.getMeasuredHeight() - 1;
        // 获取屏幕高度
        screenHeight = DeviceUtils.getScreenHeight();
    }

    public void show() {
        if (bottomHeight == 0) {
            bottomHeight = getBottom();
        }
        // Scrolls y from -height to 0 in 200 ms, bringing the margin from e.g. -119 back to 0. The
        // show flag changes at once, before the slide ends.
        mScroller.startScroll(0, -height, 0, height, SHOW_SPEED);
        invalidate();
        show = true;
    }

    public void hide() {
        if (bottomHeight == 0) {
            bottomHeight = getBottom();
        }
        // Scrolls the margin from 0 down to -height, so the bar slides below the parent's bottom
        // edge.
        mScroller.startScroll(0, 0, 0, -height, SHOW_SPEED);
        invalidate();
        show = false;
    }

    public void initHide() {
        setMarginBottom(-height);
        show = false;
    }

    @Override
    public void computeScroll() {
        // Runs on each draw pass; invalidate keeps frames coming until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            setMarginBottom(mScroller.getCurrY());
            invalidate();
        }
    }

    private void setMarginBottom(int marginBottom) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.bottomMargin = marginBottom;
        setLayoutParams(layoutParams);
    }

}
