/*
 * Keeps a pinned section title over the top of an AbsListView and chooses, from the first two
 * attached rows, whether it rests at the top, is pushed up or down by the next section, or is
 * hidden. The owner inflates it with setPinnedTopView, passes its measured size through the width
 * and height setters, and calls refreshView as the list scrolls. refreshView picks the state and
 * text, then configureHeaderView lays the view out at mTopViewY and sets the flag read through
 * isTopViewVisible. Each row must hold a title view with the given id, whose tag carries the
 * section text.
 */
package com.obsavik.mobilelib.widget.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

public class PushTopController {
    public final static int PINNED_TOP_GONE = 0;
    public final static int PINNED_TOP_VISIBLE = 1;
    public final static int PINNED_TOP_PUSHED_UP = 2;
    public final static int PINNED_TOP_PUSHED_DOWN = 3;
    private final int defaultAlpha = 255;
    /**
     * refreshView looks at the second row only when more than this many children are attached.
     */
    private final int two = 2;
    private Context context;
    private AbsListView absListView;
    private boolean mTopViewVisible = false;
    private int mTopViewWidth;
    private int mTopViewHeight;
    /**
     * Vertical layout offset of the pinned view: 0 when fully shown, negative while the next
     * section pushes it up.
     */
    private int mTopViewY = 0;
    private View mTopView;
    private int mTopViewId;
    private String mTopViewText = "A";
    // 0:不显示，1：顶望置于列表页面上, 2:滑动，向上推动, 3：滑动，向下推动
    private int mTopViewstate = PINNED_TOP_GONE;

    public PushTopController(Context context, AbsListView absListView) {
        this.context = context;
        this.absListView = absListView;
    }

    /**
     * The view is inflated with the list as parent for its layout params but is not attached;
     * titleID is the view id looked up in every row by refreshView.
     */
    public void setPinnedTopView(int resId, int titleID) {
        mTopView = LayoutInflater.from(context)
                .inflate(resId, this.absListView, false);
        this.mTopViewId = titleID;
        // Disable vertical fading when the headercontroller title is present
        if (this.mTopView != null) {
            absListView.setFadingEdgeLength(0);
        }
        // Asks for a new layout pass now that the list has a pinned view.
        this.absListView.requestLayout();
    }

    /**
     * Does nothing until setPinnedTopView supplies a view. Both pushed states place it at
     * mTopViewY: for example, height 40 and mTopViewY -15 give a layout from -15 to 25.
     */
    public void configureHeaderView() {
        int alpha = defaultAlpha;
        if (this.mTopView == null) {
            return;
        }
        switch (this.mTopViewstate) {
            case PINNED_TOP_GONE:
                this.mTopViewVisible = false;
                break;
            case PINNED_TOP_VISIBLE:
                configurePinnedHeader(this.mTopView, alpha);
                // Re-layout happens only when an earlier pushed state left the view offset.
                if (this.mTopView.getTop() != 0) {
                    this.mTopView.layout(0, 0, mTopViewWidth, mTopViewHeight);
                }
                this.mTopViewVisible = true;
                break;
            case PINNED_TOP_PUSHED_UP:
                this.mTopView.layout(0, mTopViewY, mTopViewWidth, mTopViewHeight + mTopViewY);
                this.mTopViewVisible = true;
                break;
            case PINNED_TOP_PUSHED_DOWN:
                this.mTopView.layout(0, mTopViewY, mTopViewWidth, mTopViewHeight + mTopViewY);
                this.mTopViewVisible = true;
                break;
        }
    }

    /**
     * refreshView runs at once with the attached child count and may override the state set here.
     */
    public void setHeaderViewTextAndState(String text, int state) {
        this.mTopViewText = text;
        this.mTopViewstate = state;
        refreshView(absListView.getChildCount());
    }

    public void setmHeaderViewVisible(boolean isVisible) {
        this.mTopViewVisible = isVisible;
    }

    /**
     * The header must be a TextView, since it is cast before its text is set.
     */
    public void configurePinnedHeader(View header, int alpha) {
        TextView handle = (TextView) header;
        handle.setText(this.mTopViewText);
        handle.setBackgroundDrawable(handle.getBackground());
    }

    public void refreshView(int visibleItemCount) {
        if (visibleItemCount == 0) {
            View nextHeader = absListView.getChildAt(visibleItemCount);
            if (nextHeader != null && nextHeader.getTop() < 0)
                mTopViewstate = PINNED_TOP_VISIBLE;
        }
        // Comparing the first row with the second needs more than two attached children; otherwise
        // only the layout for the current state is applied again.
        View header = absListView.getChildAt(0);
        View nextHeader = null;
        if (visibleItemCount > two)
            nextHeader = absListView.getChildAt(1);
        if (nextHeader == null) {
            configureHeaderView();
            return;
        }
        if (header != null) {
            // Both rows must contain the title view; if either lacks it, only the current layout
            // is applied again.
            View titleHeader = header.findViewById(this.mTopViewId);
            View nextTitleHeader = nextHeader.findViewById(this.mTopViewId);
            if (titleHeader != null && nextTitleHeader != null) {
                // Neither row starts a section, so the title simply rests at the top.
                if (nextTitleHeader.getVisibility() == android.view.View.GONE
                        && titleHeader.getVisibility() == android.view.View.GONE) {
                    mTopViewstate = PINNED_TOP_VISIBLE;
                }
                // The section text comes from the first row's title tag, which must be a String or
                // null.
                mTopViewText = (String) titleHeader.getTag();
                int bottom = header.getBottom();
                // Get header height to get the distance between headerandNext
                int headerHeight = this.mTopView.getHeight();
                // As the first row's bottom rises above the pinned height, the view shifts up by
                // the gap. Example: height 40 and bottom 25 give mTopViewY -15; bottom 60 gives 0.
                if (bottom < headerHeight) {
                    mTopViewY = (bottom - headerHeight);
                } else {
                    mTopViewY = 0;
                }
                // When the second row starts a section, comparing the pinned height with the first
                // row's bottom picks pushed-down, pushed-up or resting.
                if (nextTitleHeader.getVisibility() == android.view.View.VISIBLE) {
                    // When header is about to be pushed up, it will be above top, //which means top is smaller
                    if (headerHeight < bottom) {
                        mTopViewstate = PINNED_TOP_PUSHED_DOWN;
                    } else if (headerHeight > bottom)
                        mTopViewstate = PINNED_TOP_PUSHED_UP;
                    else if (headerHeight == bottom)
                        mTopViewstate = PINNED_TOP_VISIBLE;
                }

                // These checks come last and override the pushed states: a section-start row
                // exactly at the top, or a next row that starts no section, keeps the title
                // resting.
                if (titleHeader.getVisibility() == android.view.View.VISIBLE) {
                    if (header.getTop() == 0) {
                        mTopViewstate = PINNED_TOP_VISIBLE;
                    }
                    if (nextTitleHeader.getVisibility() == android.view.View.GONE) {
                        mTopViewstate = PINNED_TOP_VISIBLE;
                    }

                }
                // The text is set before layout, so the pushed states also show the new section
                // name.
                configurePinnedHeader(this.mTopView, 0);
                configureHeaderView();
            } else {
                configureHeaderView();
            }
        }
    }

    public boolean isTopViewVisible() {
        return mTopViewVisible;
    }

    public void setTopViewVisiable(boolean mTopViewVisible) {
        this.mTopViewVisible = mTopViewVisible;
    }

    public View getTopView() {
        return this.mTopView;
    }

    public int getTopViewWidth() {
        return mTopViewWidth;
    }

    public void setTopViewWidth(int mTopViewWidth) {
        this.mTopViewWidth = mTopViewWidth;
    }

    public int getTopViewHeight() {
        return mTopViewHeight;
    }

    public void setTopViewHeight(int mTopViewHeight) {
        this.mTopViewHeight = mTopViewHeight;
    }

    public void setTopState(int state) {
        mTopViewstate = state;
    }
}
