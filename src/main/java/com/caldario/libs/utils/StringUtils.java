/*
 * Passes md5 to CWUtils with null returned as null, and treats null or zero length as empty.
 */
package com.caldario.libs.utils;

import com.obsavik.ciwongwrite.utils.CWUtils;

public class StringUtils {

	public static String md5(String plainText) {
		return plainText == null ? null : CWUtils.md5(plainText);
	}

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
