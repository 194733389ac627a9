package com.obsavik.epaper.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Divider given a colour value: HORIZONTAL (0) draws a bar under each item, VERTICAL (1) one to
 * the right of each item.
 */
public class RecycleViewDivider extends DividerItemDecoration {

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(orientation == LinearLayoutManager.HORIZONTAL ? VERTICAL_LIST : HORIZONTAL_LIST, dividerHeight, dividerColor);
    }
}
