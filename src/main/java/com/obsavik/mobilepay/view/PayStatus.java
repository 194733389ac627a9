/*
 * Builds the whole result screen as a white vertical stack: a TitleBar on top, then an
 * advertisement frame and a result frame that share the remaining height. The two frames are empty
 * holders that other code finds by their public ids and fills.
 */
package com.obsavik.mobilepay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class PayStatus extends LinearLayout {
    public static final int payAdvertisement = 0x000002F1;
    public static final int payResult = 0x000002F2;

    public PayStatus(Context context) {
        super(context);
        init();
    }

    private void init() {
        ViewGroup.LayoutParams payForCourseLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setLayoutParams(payForCourseLayoutParams);
        setOrientation(LinearLayout.VERTICAL);

        TitleBar titleBar = new TitleBar(getContext());
        addView(titleBar);
        setBackgroundColor(Color.WHITE);

        // 广告位
        FrameLayout payAdvertisementLayout = new FrameLayout(getContext());
        payAdvertisementLayout.setId(payAdvertisement);
        // Zero height with weights 1 and 1.5 splits the space left under the title bar 2:3. With
        // 500px left, the ad frame gets 200px and the result frame 300px.
        LinearLayout.LayoutParams payAdvertisementLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1);
        addView(payAdvertisementLayout);
        int padding;
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        payAdvertisementLayout.setLayoutParams(payAdvertisementLayoutParams);
        // 18dp padding keeps the ad content off the frame edges.
        payAdvertisementLayout.setPadding(padding, padding, padding, padding);

        FrameLayout resultLayout = new FrameLayout(getContext());
        resultLayout.setId(payResult);
        LinearLayout.LayoutParams resultLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.5f);
        addView(resultLayout);
        resultLayout.setLayoutParams(resultLayoutParams);
    }
}
