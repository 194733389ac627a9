/*
 * Layout that inflates its child layout into itself in each constructor, then keeps a reference to
 * the SlideShowView found in it.
 */
package com.obsavik.epaper.modules.me.ui.mall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obsavik.epaper.R;

public class ItemMicroMallTop extends LinearLayout {
    private SlideShowView slide_show_view;
    private boolean isInited = false;
    public ItemMicroMallTop(Context context) {
        super(context);
        // Inflating with this view as root attaches the layout's views as children, so initView
        // can find them only after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.item_micro_mall_top_sub, this);
        initView();
    }

    public ItemMicroMallTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.item_micro_mall_top_sub, this);
        initView();
    }

    public ItemMicroMallTop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.item_micro_mall_top_sub, this);
        initView();
    }

    private void initView() {
        // findViewById returns null if the inflated layout has no view with this id.
        slide_show_view = (SlideShowView) findViewById(R.id.slide_show_view);
    }
}
