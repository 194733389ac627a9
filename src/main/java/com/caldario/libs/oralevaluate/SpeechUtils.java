/*
 * Normalizes evaluation sentences and rounds scores for the oral evaluation engine.
 */
package com.caldario.libs.oralevaluate;

import java.math.BigDecimal;

public class SpeechUtils {
	/** 将"-"替换为空格, 并去掉以"'"开头或结尾的单词中的"'" **/
	public static String checkSentence(String sentence) {
		if (sentence == null || "".equals(sentence)) {
			return sentence;
		}
		// 整句为T-shirt时不替换"-"
		if (!"T-shirt".equals(sentence)) {
			// Each "-" becomes a space, so "well-known" is split into two words before the
			// apostrophe check.
			sentence = sentence.replaceAll("-", " ");
		}
		StringBuffer sb = new StringBuffer();
		String[] words = sentence.split(" ");
		if (words != null) {
			for (int i = 0, length = words.length; i < length; i++) {
				// Any such word loses every apostrophe, not only the outer ones: "'dog'." becomes
				// "dog." and "'Tom's" becomes "Toms".
				if (words[i].startsWith("'") || words[i].endsWith("'")
						|| words[i].endsWith("'.")|| words[i].endsWith("',")
						|| words[i].endsWith("'?")|| words[i].endsWith("'!")) {
					words[i] = words[i].replace("'", "");
				}
				if (i > 0) {
					sb = sb.append(" ");
				}
				sb = sb.append(words[i]);
			}
		}
		return sb.toString();
	}


	/** 将分数四舍五入保留两位小数 **/
	public static float raiseScore(float stdScore,float score) {
		// The result is rounded half-up to two decimals, so 3.125f gives 3.13; stdScore does not
		// affect it.
		BigDecimal b = new BigDecimal(score);
		float f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return f;
	}

}
