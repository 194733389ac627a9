/*
 * Null-safe string helpers; isNotEmpty also records the last accepted string for getCurrentString.
 */
package com.obsavik.mobilelib.utils;

public class StringUtil {

    private static final String TAG = "StringUtil";
	/***
	 * 当前字符
	 */
	private static String currentString = "";

	public static String getCurrentString() {
		return currentString == null ? "" : currentString;
	}

	public static String getTrimedString(String string) {
		return getString(string).trim();
    }

	public static boolean isNotEmpty(String str, boolean isTrim) {
        if (str == null) {
            return false;
        }
		if (isTrim) {
			str = str.trim();
		}
		if (str.length() <= 0) {
			return false;
        }
		// Side effect: a passing value, trimmed when isTrim is set, becomes the shared
		// currentString; failing input leaves the previous value.
		currentString = str;
        return true;
    }

	public static String getString(String string) {
		return string == null ? "" : string;
    }
}
