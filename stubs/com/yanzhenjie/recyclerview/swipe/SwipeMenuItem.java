// Stand-in for the yanzhenjie recyclerview-swipe library: one swipe menu button (background, image, size).
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class SwipeMenuItem {
    private final Context context;
    Drawable background;
    Drawable image;
    int textColor;
    int width;
    int height;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(int resId) {
        background = ContextCompat.getDrawable(context, resId);
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        image = ContextCompat.getDrawable(context, resId);
        return this;
    }

    /**
     * Stored but never drawn, since this stub's items have no text, unlike the library's titled
     * menu items.
     */
    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
