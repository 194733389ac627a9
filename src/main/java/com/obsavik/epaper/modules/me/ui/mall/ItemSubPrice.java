/*
 * A LinearLayout that only inflates the item_price layout into itself, with just a context
 * constructor.
 */
package com.obsavik.epaper.modules.me.ui.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obsavik.epaper.R;

public class ItemSubPrice extends LinearLayout {

    public ItemSubPrice(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.item_price, this);

    }
}
