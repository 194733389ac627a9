/*
 * Splits Alipay's raw pay answer on semicolons and keeps the text inside each key's braces. An
 * empty or null answer leaves all three fields null, and so does a key that never appears.
 */
package com.obsavik.mobilepay.alipay;

import android.text.TextUtils;

/**
 * Alipay's answer "resultStatus={9000};memo={...};result={...}" split into its parts.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus must be tested before result, because "resultStatus={...}" also starts
			// with "result" and would otherwise land in result.
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			}
		}
	}

	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		// Takes the text between the key's "={" and the last "}". For example, "memo={ok}" gives
		// "ok". A part with no prefix, or with no closing brace after it, gives "".
		return start < 0 || end < start + prefix.length() ? "" : content.substring(start + prefix.length(), end);
	}

	public String getResultStatus() { return resultStatus; }
	public String getMemo() { return memo; }
	public String getResult() { return result; }

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
