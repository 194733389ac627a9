/*
 * Turns every scroll callback into exactly one of two abstract calls, depending on whether the
 * list can still scroll down.
 */
package com.obsavik.epaper.modules.me.i;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表滚动监听：滚到底部时 onLoadMore，离开底部时 onUnLoadMore
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    public abstract void onLoadMore();

    public abstract void onUnLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // False both at the very bottom and when the content is too short to scroll; this runs on
        // each scroll event, so onLoadMore can fire many times in a row.
        if (!recyclerView.canScrollVertically(1)) {
            onLoadMore();
        } else {
            onUnLoadMore();
        }
    }
}
