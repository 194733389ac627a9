// Stand-in for the SwipeToLoadLayout library: pull down on its target to refresh, pull up at the end to load more (footer shown at the bottom).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private SwipeLoadMoreFooterLayout footer;
    private View target;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadMoreEnabled = true;
    private final int touchSlop;
    private float downY;
    private int pull;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In this stub, children are matched by type: any SwipeLoadMoreFooterLayout becomes the
        // footer and the last other child becomes the target. The library instead finds its
        // header, target and footer by their view ids.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeLoadMoreFooterLayout) {
                footer = (SwipeLoadMoreFooterLayout) child;
                LayoutParams lp = (LayoutParams) footer.getLayoutParams();
                lp.gravity = Gravity.BOTTOM;
                footer.setVisibility(GONE);
            } else {
                target = child;
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * In this stub, no refresh header is drawn or moved, so this only flips the flag and calls the
     * listener. The library scrolls a refresh header and the target into place.
     */
    public void setRefreshing(boolean refresh) {
        if (refresh == refreshing) {
            return;
        }
        refreshing = refresh;
        if (refresh && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadMore) {
        if (loadMore == loadingMore) {
            return;
        }
        loadingMore = loadMore;
        if (footer != null) {
            if (loadMore) {
                footer.setVisibility(VISIBLE);
                footer.onLoadMore();
            } else {
                footer.onComplete();
                footer.onReset();
                footer.setVisibility(GONE);
            }
        }
        if (loadMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loadingMore) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && canRefresh() || -dy > touchSlop && canLoadMore();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                pull = (int) (ev.getY() - downY);
                if (pull < 0 && footer != null && canLoadMore()) {
                    if (footer.getVisibility() != VISIBLE) {
                        footer.setVisibility(VISIBLE);
                        footer.onPrepare();
                    }
                    footer.onMove(pull, false, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int threshold = footer != null && footer.getHeight() > 0 ? footer.getHeight() : touchSlop * 4;
                if (footer != null && !loadingMore) {
                    footer.onRelease();
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull >= threshold && canRefresh()) {
                    setRefreshing(true);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && -pull >= threshold && canLoadMore()) {
                    setLoadingMore(true);
                } else if (footer != null && !loadingMore) {
                    footer.onReset();
                    footer.setVisibility(GONE);
                }
                pull = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean canRefresh() {
        return refreshListener != null && target != null && !target.canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        return loadMoreEnabled && loadMoreListener != null && target != null && !target.canScrollVertically(1);
    }
}
