// Stand-in for the SwipeToLoadLayout library: base of a load-more footer, told each stage of a pull-up by SwipeToLoadLayout.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLoadMoreFooterLayout extends FrameLayout {

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onPrepare() {
    }

    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
    }

    public void onLoadMore() {
    }

    public void onRelease() {
    }

    public void onComplete() {
    }

    public void onReset() {
    }
}
