/*
 * Wheel adapter that serves the items of a list as wheel entries. When a non-empty suffix is set,
 * each item is shown as its string form followed by the suffix.
 */
package com.obsavik.epaper.modules.reciteWords.adapter;

import android.text.TextUtils;

import com.obsavik.epaper.modules.reciteWords.widget.wheelView.adapter.WheelAdapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter {

    private List<T> items;

    private String mSuffix;

    public ArrayWheelAdapter(List<T> items, String suffix) {
        this.items = items;
        this.mSuffix = suffix;
    }

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int index) {
        // An index outside the list gives an empty string instead of an exception.
        if (index >= 0 && index < items.size()) {
            if (TextUtils.isEmpty(mSuffix))
                return items.get(index);
            else
                return items.get(index) + mSuffix;
        }
        return "";
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int indexOf(Object object) {
        // The match is against the raw items, so pass an item itself rather than a suffixed string
        // from getItem. A suffixed string is not found and gives -1.
        return items.indexOf(object);
    }
}
