/*
 * Converts dp and sp to pixels by delegating to DisplayUtils, so rounding is the same in both
 * classes.
 */
package com.obsavik.epaper.util;

import android.content.Context;

/**
 * dp/sp to px conversion.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpVal) {
        return DisplayUtils.dip2px(context, dpVal);
    }

    public static int sp2px(Context context, float spVal) {
        return DisplayUtils.sp2px(context, spVal);
    }
}
