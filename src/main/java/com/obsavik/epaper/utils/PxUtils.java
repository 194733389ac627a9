/*
 * Converts dp to pixels by scaling with screen density and rounding to nearest, e.g. 3 dp at
 * density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.obsavik.epaper.utils;

import android.content.Context;

/**
 * dp to px conversion.
 */
public class PxUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
