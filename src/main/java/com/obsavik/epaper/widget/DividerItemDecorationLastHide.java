/*
 * Suppresses the divider on the final adapter item by overriding hasDivider.
 */
package com.obsavik.epaper.widget;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * DividerItemDecoration without a divider after the last item.
 */
public class DividerItemDecorationLastHide extends DividerItemDecoration {

    public DividerItemDecorationLastHide(Context context, int orientation, int dividerHeight, int colorResId) {
        super(context, orientation, dividerHeight, colorResId);
    }

    @Override
    protected boolean hasDivider(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With 5 items, only positions 0 to 3 return true; with no adapter, every item keeps its
        // divider.
        return adapter == null || position < adapter.getItemCount() - 1;
    }
}
