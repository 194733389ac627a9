/*
 * Abstract list-item view that inflates item_view_expansion into itself and hands subclasses its
 * icon ImageView and name TextView to fill in bindData. Every constructor chains to the
 * three-argument one, which inflates before looking up the two views, so the lookups find the
 * inflated children.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;

public abstract class BaseNewBookItemInView<T> extends LinearLayout {
    protected ImageView mIvIcon;
    protected TextView mTvName;

    public BaseNewBookItemInView(Context context) {
        this(context, null);
    }

    public BaseNewBookItemInView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNewBookItemInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.item_view_expansion, this);
        init();
    }

    private void init() {
        mIvIcon = findViewById(R.id.iv_icon);
        mTvName = findViewById(R.id.tv_name);
    }

    public abstract void bindData(T data);
}
