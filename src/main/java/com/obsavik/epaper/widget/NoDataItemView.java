/*
 * Inflates one fixed layout into itself to serve as a placeholder row.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obsavik.epaper.R;

/**
 * List row shown when a section has no data.
 */
public class NoDataItemView extends LinearLayout {

    public NoDataItemView(Context context) {
        this(context, null);
    }

    public NoDataItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated views as children of this LinearLayout.
        inflate(context, R.layout.item_no_data_view, this);
    }
}
