package com.obsavik.mobilepay.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.math.BigDecimal;

public class PayUtil {

	/** A selector with one drawable per state set, in the given order. */
	public static StateListDrawable getDrawableSelector(int[][] states, Drawable[] drawables) {
		StateListDrawable selector = new StateListDrawable();
		for (int i = 0; i < states.length && i < drawables.length; i++) {
			selector.addState(states[i], drawables[i]);
		}
		return selector;
	}

	/** The value rounded half up to the given number of decimals, e.g. radixPoint(12.5, 2) = "12.50". */
	public static String radixPoint(double value, int scale) {
		return new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
