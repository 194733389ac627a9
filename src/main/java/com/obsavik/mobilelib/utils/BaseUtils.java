/*
 * Small static helpers: Chinese numerals for 0 to 99, a check for http/https URLs, and the display
 * metrics of a context.
 */
package com.obsavik.mobilelib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class BaseUtils {
	private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

	/** A number from 0 to 99 in Chinese numerals (1 -> 一, 12 -> 十二, 20 -> 二十); others as digits. */
	public static String formatInteger(int num) {
		if (num < 0 || num > 99) return String.valueOf(num);
		if (num < 10) return DIGITS[num];
		int tens = num / 10, ones = num % 10;
		// A tens digit of 1 is dropped, so 15 gives 十五, while 40 gives 四十 with no ones part.
		return (tens == 1 ? "" : DIGITS[tens]) + "十" + (ones == 0 ? "" : DIGITS[ones]);
	}

	public static boolean isNetUrl(String url) {
		// The prefix match is case-sensitive, and null gives false.
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	public static DisplayMetrics getDisPlayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
