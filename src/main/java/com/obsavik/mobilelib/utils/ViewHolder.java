/*
 * Caches child views of an item view in a SparseArray kept as that view's tag, so findViewById
 * runs once per id.
 */
package com.obsavik.mobilelib.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder
 */
public class ViewHolder {
    public static <T extends View>T get(View convertView, int id) {

        // Any other tag object already set on the view makes this cast fail.
        SparseArray<View> viewArray = (SparseArray<View>) convertView.getTag();
        if (viewArray == null) {
            viewArray = new SparseArray<View>();
            convertView.setTag(viewArray);
        }
        View childView = viewArray.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewArray.put(id, childView);
        }
        return (T) childView;
    }
}
