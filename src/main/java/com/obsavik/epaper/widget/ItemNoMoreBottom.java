/*
 * Footer view whose content comes entirely from the item_no_more_bottom layout.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obsavik.epaper.R;

/**
 * List footer saying there is no more content.
 */
public class ItemNoMoreBottom extends LinearLayout {

    public ItemNoMoreBottom(Context context) {
        this(context, null);
    }

    public ItemNoMoreBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as root attaches the layout's views as children of this LinearLayout.
        inflate(context, R.layout.item_no_more_bottom, this);
    }
}
