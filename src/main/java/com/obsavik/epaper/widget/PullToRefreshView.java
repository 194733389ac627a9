/*
 * Both gestures work by moving one header's top margin. The header starts hidden at minus its
 * height. Pulling down raises the margin toward 0, and pulling up lowers it further, which shifts
 * the content and footer upward. A touch is taken over only after a 10 px drag, when a matching
 * listener is set and the content cannot scroll further that way. A release past the threshold
 * sets refreshing and calls the listener. Until the matching complete method is called, no new
 * pull starts and every touch reaching this view is consumed.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical layout around one list/scroll view: pulling down at the top refreshes (header),
 * pulling up at the bottom loads more (footer). As the callers set it: footer state 5 means "no more data",
 * state 2 hides the footer (more to load, by pulling up).
 */
public class PullToRefreshView extends LinearLayout {

    public static final int FOOTER_STATE_NORMAL = 0;
    public static final int FOOTER_STATE_HIDDEN = 2;
    public static final int FOOTER_STATE_LOADING = 3;
    public static final int FOOTER_STATE_NO_MORE = 5;
    private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private TextView headerView;
    private TextView footerView;
    private View contentView;
    private int headerHeight;
    private int pullState = PULL_NONE;
    private float lastY;
    private boolean refreshing;
    private boolean enablePullLoadMore = true;
    private int footerState = FOOTER_STATE_NORMAL;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 50 dp, used as the header and footer height and as the pull distance unit; at density 2
        // this is 100 px.
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        headerView = makeLabel("下拉刷新");
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        // A negative margin the size of the header keeps it just above the visible area until
        // pulled.
        lp.topMargin = -headerHeight;
        addView(headerView, 0, lp);
    }

    private TextView makeLabel(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            // Index 1 because the constructor put the header at index 0, so the first inflated
            // child is the scrolled content.
            contentView = getChildAt(1);
        }
        footerView = makeLabel("上拉加载更多");
        // Added after inflation so it sits below the content as the last child.
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        enablePullLoadMore = enable;
    }

    public void setFooterState(int state) {
        footerState = state;
        if (footerView != null) {
            // Only states 5 and 3 have their own text; every other value, including 0 and 2, shows
            // the default footer text.
            footerView.setText(state == FOOTER_STATE_NO_MORE ? "没有更多了" : state == FOOTER_STATE_LOADING ? "加载中…" : "上拉加载更多");
            footerView.setVisibility(state == FOOTER_STATE_HIDDEN ? GONE : VISIBLE);
        }
    }

    public void onHeaderRefreshComplete() {
        refreshing = false;
        headerView.setText("下拉刷新");
        setHeaderTopMargin(-headerHeight);
    }

    public void onFooterRefreshComplete() {
        refreshing = false;
        if (footerState == FOOTER_STATE_LOADING) {
            setFooterState(FOOTER_STATE_NORMAL);
        }
        // A pull-up moves the header margin below minus its height, so restoring that value slides
        // the content back down.
        setHeaderTopMargin(-headerHeight);
    }

    private void setHeaderTopMargin(int margin) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.topMargin = margin;
        headerView.setLayoutParams(lp);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private boolean contentAtTop() {
        if (contentView instanceof AbsListView) {
            AbsListView list = (AbsListView) contentView;
            // An empty list counts as at the top; otherwise the first item must be visible and not
            // scrolled above the top padding.
            return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        if (contentView instanceof ScrollView) {
            return contentView.getScrollY() <= 0;
        }
        return contentView == null || !contentView.canScrollVertically(-1);
    }

    private boolean contentAtBottom() {
        if (contentView instanceof AbsListView) {
            AbsListView list = (AbsListView) contentView;
            int count = list.getChildCount();
            // Needs at least one child, the last adapter item visible, and that item's bottom
            // within the bottom padding, so an empty list is never at the bottom.
            return count > 0 && list.getLastVisiblePosition() == list.getCount() - 1
                    && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        return contentView == null || !contentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (refreshing) {
            return false;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastY is not updated on moves here, so the 10 px test below measures the whole
                // drag since the finger went down.
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                if (dy > 10 && headerListener != null && contentAtTop()) {
                    pullState = PULL_DOWN;
                    return true;
                }
                // A pull-up is also refused while load-more is disabled or the footer is in the
                // no-more state.
                if (dy < -10 && footerListener != null && enablePullLoadMore && footerState != FOOTER_STATE_NO_MORE && contentAtBottom()) {
                    pullState = PULL_UP;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshing) {
            return true;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                // The margin follows half the finger's travel. The first move after takeover
                // applies the whole distance from the down point, because lastY still holds that
                // point.
                int margin = getHeaderTopMargin() + (int) (pullState == PULL_DOWN ? dy * 0.5f : dy * 0.5f);
                if (pullState == PULL_DOWN) {
                    // Clamped so a pull-down never moves the header above its hidden position.
                    setHeaderTopMargin(Math.max(-headerHeight, margin));
                    headerView.setText(margin >= 0 ? "松开刷新" : "下拉刷新");
                } else if (pullState == PULL_UP) {
                    setHeaderTopMargin(Math.min(-headerHeight, margin));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int top = getHeaderTopMargin();
                // With headerHeight 100 px, the margin goes from -100 to 0 after 200 px of finger
                // travel, and only then does release refresh.
                if (pullState == PULL_DOWN && top >= 0) {
                    refreshing = true;
                    setHeaderTopMargin(0);
                    headerView.setText("正在刷新…");
                    headerListener.onHeaderRefresh(this);
                } else if (pullState == PULL_UP && top <= -2 * headerHeight) {
                    refreshing = true;
                    setHeaderTopMargin(-2 * headerHeight);
                    setFooterState(FOOTER_STATE_LOADING);
                    footerListener.onFooterRefresh(this);
                } else {
                    // Short pulls spring back without calling any listener.
                    setHeaderTopMargin(-headerHeight);
                }
                pullState = PULL_NONE;
                break;
        }
        return true;
    }
}
