/*
 * Frame layout that inflates welcome_layout into itself from every constructor, so it works
 * whether created from XML or from code.
 */
package com.obsavik.epaper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obsavik.epaper.R;

public class WelcomeView extends FrameLayout {
    public WelcomeView(Context context) {
        super(context);
        init(context);
    }

    public WelcomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated views as children of the frame.
        LayoutInflater.from(context).inflate(R.layout.welcome_layout, this);
    }
}
