/*
 * Turns a ListView into a pull-to-refresh list with a pull-down header and a pull-up load-more
 * footer, keeping their views and state in a PullRefreshController created at construction. Moves
 * at the top grow the header through the controller, while moves at the end offset the whole view
 * with scrollBy. On release the controller's scroller animates back, and computeScroll applies
 * each step to the header height or the scroll offset, depending on the scroll-back mode. The view
 * is its own scroll listener, so it can record the total item count that the touch code compares
 * with the last visible position.
 */
package com.obsavik.mobilelib.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Holds all header and footer state; it is created in initWithContext before anything else can
     * reach it.
     */
    protected PullRefreshController pullRefreshController;
    /**
     * Caller's listener; the real AbsListView listener slot stays taken by this view, which
     * forwards each callback here.
     */
    protected AbsListView.OnScrollListener mScrollListener;

    public PullRefreshListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    /**
     * All three constructors share this. The header is added here, so it is row 0, the row the
     * touch code checks with getFirstVisiblePosition.
     */
    private void initWithContext(Context context) {
        pullRefreshController = new PullRefreshController(this);
        // super is used because the overridden setOnScrollListener only stores the caller's
        // listener; without this onScroll never runs and the total item count is never recorded.
        super.setOnScrollListener(this);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        addHeaderView(pullRefreshController.getHeaderView());
        // Runs after the first layout, once the header is measured, and opens it if the controller
        // asks; it removes itself so later layouts do not reopen it.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (pullRefreshController.isShowHeader()) {
                    showHeader();
                }
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // ListView wraps the adapter with its header and footer rows when the adapter is set, so
        // the footer is added first; the ready flag stops a second setAdapter call from adding it
        // twice.
        if (!pullRefreshController.isFooterReady()) {
            if (pullRefreshController.isEnablePullLoad()) {
                pullRefreshController.setFooterReady(true);
                addFooterView(pullRefreshController.getFooterView(), null, true);
            }
        }

        super.setAdapter(adapter);
    }

    public void freezeRefreshAndLoadMore() {
        pullRefreshController.freezeRefreshAndLoadMore();
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshController.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        pullRefreshController.setPullLoadEnable(enable);
    }

    public boolean isRefreshing() {
        return pullRefreshController.isRefreshing();
    }

    public void stopRefresh() {
        pullRefreshController.stopRefresh();
    }

    public void stopRefresh(boolean success) {
        pullRefreshController.stopRefresh(success);
    }

    public void stopLoadMore() {
        pullRefreshController.stopLoadMore();
    }

    public void stopLoadMore(boolean success) {
        pullRefreshController.stopLoadMore(success);
    }

    public void failLoadMore() {
        pullRefreshController.failLoadMore();
    }

    public void setRefreshTime(String time) {
        pullRefreshController.setRefreshTime(time);
    }

    public void startRefresh() {
        pullRefreshController.startRefresh();
    }

    public void setRefreshTime() {
        pullRefreshController.setRefreshTime();
    }

    /**
     * Selecting row 0 keeps the growing header at the top, so the list content does not scroll
     * under the finger while the header stretches.
     */
    private void updateHeaderHeight(float delta) {
        pullRefreshController.updateHeaderHeight(delta);
        //listview中显示默认项
        setSelection(0);
    }

    public void resetHeaderHeight() {
        pullRefreshController.resetHeaderHeight();
    }

    public void showHeader() {
        setRefreshTime();
        pullRefreshController.setShowHeader(true);
        pullRefreshController.setHeaderVisiableHeight(pullRefreshController.getHeaderVisiableHeight());
        resetHeaderHeight();
    }

    public void showFooter() {
        pullRefreshController.showFooter();
    }

    public void hideFooter() {
        pullRefreshController.hideFooter();
    }

    public void freezeRefresh() {
        pullRefreshController.freezeHeader();
    }

    public void freezeLoadMore() {
        pullRefreshController.freezeFooter();
    }

    public void setPullRefreshListener(PullRefreshController.PullRefreshListener listener) {
        pullRefreshController.setPullRrefreshListener(listener);
    }

    /**
     * The view's current scroll offset is how far the footer is pulled; the controller turns it
     * and the drag delta into a step. For example, scrollY 40 and delta 12 pass (40, 12), and the
     * float it returns is truncated before scrollBy.
     */
    private void updateFooterHeight(float delta) {
        int height = Math.abs(getScrollY());

        float expect = pullRefreshController.updateFooterHeight(height, delta);
        scrollBy(0, (int) expect);
    }

    /**
     * Animates the offset from scrollY back to 0; computeScroll applies each step with scrollTo
     * because the mode is footer. Example: scrollY 60 starts a scroll at 60 with dy -60. With no
     * positive offset it returns false and the caller falls through to ListView.
     */
    private boolean resetFooterHeight() {
        if (getScrollY() > 0) {
            pullRefreshController.setLastY(0);
            // 1: 回滚底部
            pullRefreshController.setScrollBack(PullRefreshController.SCROLLBACK_FOOTER);
            pullRefreshController.getScroller().startScroll(0, getScrollY(), 0, -getScrollY(), PullRefreshController.SCROLL_DURATION);
            // Invalidating leads to a draw, which calls computeScroll and takes the first
            // animation step.
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch events are consumed without reaching ListView, so a second finger neither
        // drags the header or footer nor scrolls the list.
        if (event.getPointerCount() > 1) {
            return true;
        }
        // The release branch stores -1; seeding it from this event keeps the first delta from
        // being measured against -1.
        if (pullRefreshController.getLastY() == -1) {
            pullRefreshController.setLastY(event.getRawY());
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullRefreshController.setLastY(event.getRawY());
                // Stops a running scroll-back so it does not fight the new drag.
                if (!pullRefreshController.getScroller().isFinished()) {
                    pullRefreshController.getScroller().abortAnimation();
                }
                if (getLastVisiblePosition() == pullRefreshController.getTotalItemCount() - 1) {
                    // 处于ListView最底部，先交给ListView处理，再消费掉touch事件
                    super.onTouchEvent(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used so the delta is not skewed by this view's own scroll
                // offset. Example: lastY 500 and rawY 530 give deltaY 30, a downward move.
                final float deltaY = event.getRawY() - pullRefreshController.getLastY();
                pullRefreshController.setLastY(event.getRawY());

                // The header is pulled only while the view is not offset for the footer, and only
                // if the header is already open or the finger moves down. An upward move with a
                // closed header falls through, so the list scrolls normally.
                if (getFirstVisiblePosition() == 0
                        && (pullRefreshController.getHeaderVisiableHeight() > 0 || deltaY > 0)
                        && getScrollY() == 0) {
                    // 拖动距离按1/3折算
                    updateHeaderHeight(deltaY / PullRefreshController.OFFSET_RADIO);
                    // The refresh time label is updated once per drag, on the first move that
                    // opens the header; ACTION_UP clears the flag again.
                    if (!pullRefreshController.isHeaderScroll()) {
                        setRefreshTime();
                        pullRefreshController.setHeaderScroll(true);
                    }
                    // 0: 回滚头部
                    pullRefreshController.setScrollBack(PullRefreshController.SCROLLBACK_HEADER);
                } else if (getLastVisiblePosition() == pullRefreshController.getTotalItemCount() - 1) {
                    View lastView = getChildAt(getChildCount() - 1);
                    // An upward move pulls the footer; a downward move is still accepted while the
                    // footer is in its ready state, so the user can push it back.
                    if (lastView != null
                            && (deltaY < 0 || pullRefreshController.getFooterState() == PullRefreshController.CWListViewFooter.STATE_READY)
                            && pullRefreshController.isFooterVisiable()) {

                        // The footer pulls only when the last child's bottom equals the value from
                        // the previous move, meaning the list itself has stopped scrolling at its
                        // end.
                        boolean lastStable = lastView.getBottom() == pullRefreshController.getLastBottom();
                        pullRefreshController.setLastBottom(lastView.getBottom());
                        if (lastStable) {
                            // 已滚动到最后一项
                            if (getScrollY() >= 0) {
                                // The sign is flipped because an upward finger move (negative
                                // deltaY) must raise scrollY. Example: deltaY -30 becomes a step
                                // of 30 / OFFSET_RADIO.
                                updateFooterHeight(-deltaY / PullRefreshController.OFFSET_RADIO);
                            } else {
                                // A negative offset is snapped to 0, since the footer pull uses
                                // only positive scrollY.
                                scrollTo(0, 0);
                            }
                        }
                    }
                } else {
                    // Moves in mid-list clear the mode, so release animates neither header nor
                    // footer.
                    pullRefreshController.setScrollBack(PullRefreshController.SCROLLBACK_NONE);
                }

                // While the view is offset past its end, moves are consumed so ListView does not
                // also scroll its content. ListView saw the DOWN, so it gets a CANCEL to drop its
                // pending press and long press.
                if (getScrollY() > 0) {
                    pullRefreshController.setScrollBack(PullRefreshController.SCROLLBACK_FOOTER);
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only UP clears the header-drag flag; CANCEL and other actions reach the same
                // release handling below.
                pullRefreshController.setHeaderScroll(false);
                // fall through
            default:
                pullRefreshController.setLastY(-1);
                if (pullRefreshController.getScrollBack() == PullRefreshController.SCROLLBACK_HEADER) {
                    if (pullRefreshController.isEnablePullRefresh()) {
                        // A refresh starts only if the header was pulled past its full height;
                        // either way resetHeaderHeight then animates it back.
                        if (pullRefreshController.getHeaderVisiableHeight() > pullRefreshController.getHeaderViewHeight()) {
                            startRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else if (pullRefreshController.getScrollBack() == PullRefreshController.SCROLLBACK_FOOTER) {
                    if (pullRefreshController.isEnablePullLoad()) {
                        // Load-more starts only when the view is offset past PULL_LOAD_MORE_DELTA
                        // pixels.
                        if (getScrollY() > PullRefreshController.PULL_LOAD_MORE_DELTA) {
                            pullRefreshController.startLoadMore();
                        }
                    }
                    // When a scroll-back started, the release is consumed, so ListView does not
                    // also treat it as a click or fling.
                    if (resetFooterHeight()) {
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Drawing calls this. While the scroller runs, its current Y is applied as the header's
        // visible height or as the view's scroll offset, and another invalidate is posted for the
        // next frame.
        if (pullRefreshController.getScroller().computeScrollOffset()) {
            if (pullRefreshController.getScrollBack() == PullRefreshController.SCROLLBACK_HEADER) {
                pullRefreshController.setHeaderVisiableHeight(pullRefreshController.getScroller().getCurrY());
            } else {
                scrollTo(0, pullRefreshController.getScroller().getCurrY());
            }
            postInvalidate();
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // ListView's count includes header and footer rows; onTouchEvent treats
        // getLastVisiblePosition() == count - 1 as being at the end.
        pullRefreshController.setTotalItemCount(totalItemCount);
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void showHeaderSpliteLine(boolean isShow) {
        pullRefreshController.showHeaderSpliteLine(isShow);
    }

}
