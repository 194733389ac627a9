/*
 * A title bar, inflated from a layout, that show and hide toggle between VISIBLE and GONE while
 * recording the state in show. initHide instead shifts the bar up by its measured height through
 * the top margin. computeScroll applies any running Scroller steps to that same margin.
 * setMarginBottom casts the layout params to RelativeLayout.LayoutParams, so the view must sit in
 * a RelativeLayout.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.caldario.libs.utils.DeviceUtils;
import com.obsavik.mobilelib.R;

public class ScanImageTitle extends LinearLayout {

    private static final int SHOW_SPEED = 200;

    private Scroller mScroller;
    private int bottomHeight;
    private int height;

    private int screenHeight;

    private boolean show = true;

    public ScanImageTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanImageTitle(Context context) {
        super(context);
        init();
    }

    public ScanImageTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public boolean isShow() {
        return show;
    }

    private void init() {
        mScroller = new Scroller(getContext());
        inflate(getContext(), R.layout.scan_image_title, this);

        int w = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        this.measure(w, h);
        bottomHeight = this.getBottom();
        // Measured with unspecified specs before layout; a 120 px measured height gives 119.
        height = this.getMeasuredHeight() - 1;
        // 获取屏幕高度
        screenHeight = DeviceUtils.getScreenHeight();
    }

    public void show() {
        // The change is immediate, with no slide.
        setVisibility(View.VISIBLE);
        show = true;
    }

    public void hide() {
        setVisibility(View.GONE);
        show = false;
    }

    public void initHide() {
        // Only shifts the margin. A later show changes visibility alone and leaves this negative
        // margin in place.
        setMarginBottom(-height);
        show = false;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setMarginBottom(mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Writes the given value to the top margin, not the bottom one, and re-applies the params to
     * trigger a new layout.
     */
    private void setMarginBottom(int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = topMargin;
        setLayoutParams(layoutParams);
    }

}
