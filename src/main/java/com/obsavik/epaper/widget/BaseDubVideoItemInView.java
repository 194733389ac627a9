/*
 * Abstract list-item view that inflates item_view_dub_video into itself and hands subclasses the
 * layout's icon, a Fresco SimpleDraweeView, and its name TextView to fill in bindData. Every
 * constructor chains to the three-argument one, which inflates first and only then looks up both
 * views.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obsavik.epaper.R;

public abstract class BaseDubVideoItemInView<T> extends LinearLayout {
    protected SimpleDraweeView mIvIcon;
    protected TextView mTvName;

    public BaseDubVideoItemInView(Context context) {
        this(context, null);
    }

    public BaseDubVideoItemInView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDubVideoItemInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.item_view_dub_video, this);
        init();
    }

    private void init() {
        mIvIcon = findViewById(R.id.iv_icon);
        mTvName = findViewById(R.id.tv_name);
    }

    public abstract void bindData(T data);
}
