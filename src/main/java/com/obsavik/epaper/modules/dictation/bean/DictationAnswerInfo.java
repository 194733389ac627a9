/*
 * Pairs a dictation word's correct text with the student's answer, a correctness flag and the word
 * id wId. DictationActivity matches these records to words by wId and sets the flag from its
 * grading.
 */
package com.obsavik.epaper.modules.dictation.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class DictationAnswerInfo extends BaseBean {

	private static final long serialVersionUID = -3163561885907488557L;

	private String word; // 正确答案
	private String wordAnswer; // 学生答案
	/**
	 * Starts false until setRight stores a grade.
	 */
	private boolean isRight;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getWordAnswer() {
		return wordAnswer;
	}

	public void setWordAnswer(String wordAnswer) {
		this.wordAnswer = wordAnswer;
	}

	public boolean isRight() {
		return isRight;
	}

	public void setRight(boolean right) {
		isRight = right;
	}

	public String getwId() {
		return wId;
	}

	public void setwId(String wId) {
		this.wId = wId;
	}

	private String wId;

}
