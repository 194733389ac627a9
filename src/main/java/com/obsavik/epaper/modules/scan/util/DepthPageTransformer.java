/*
 * Scales and fades ViewPager pages by how far they sit from the centre. The centred page has full
 * size and opacity. Pages one width or more away get 40% scale and 50% opacity, and pages in
 * between move linearly from one to the other.
 */
package com.obsavik.epaper.modules.scan.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.4f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {

        // The page is fully off screen to the left, so it is clamped to the minimum values.
        if (position < -1) {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);

        } else if (position == 0) {
            view.setScaleX(1);
            view.setScaleY(1);
            view.setAlpha(1);
        } else if (position <= 1) {
            // 滑动选项卡
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            /**
             *
             * 透明度的公式为：MIN_ALPHA+(1-MIN_ALPHA)*(1-Math.abs(position))
             * 这里对position取绝对值，使向左和向右滑动时的效果对称。
             */
            float alpha = MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.abs(position));
            // Both sides of centre use this branch through Math.abs. For example, position -0.5 or
            // 0.5 gives scale 0.4 + 0.6 × 0.5 = 0.7 and alpha 0.5 + 0.5 × 0.5 = 0.75.
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setAlpha(alpha);
        } else {
            // The page is fully off screen to the right, so it mirrors the left-hand clamp.
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);

        }

    }
}
