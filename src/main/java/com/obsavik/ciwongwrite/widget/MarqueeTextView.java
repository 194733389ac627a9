/*
 * TextView that always reports itself as focused, so a marquee set on it keeps scrolling without
 * real focus.
 */
package com.obsavik.ciwongwrite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 扩展跑马灯效果组件
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true whatever the real focus state, and TextView checks this before running its
     * marquee.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
