/*
 * Holds one evaluation line as plain serializable fields with getters and setters; its words are
 * Word objects, each holding its own SubWord parts.
 */
package com.caldario.libs.oralevaluate.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One line of an oral evaluation: the sample text, what was heard, the score out of 100 and the
 * words.
 */
public class EvaluateResult implements Serializable {
	/**
	 * Fixed so that serialized copies stay readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String sample;
	private String usertext;
	private float score;
	private float fluency;
	private float integrity;
	private float pronunciation;
	/**
	 * begin and end are stored as given; nothing here checks that begin comes before end.
	 */
	private float begin;
	private float end;
	/**
	 * Null until setWords is called; the list is kept as the reference given.
	 */
	private List<Word> words;

	public String getSample() { return sample; }
	public void setSample(String sample) { this.sample = sample; }
	public String getUsertext() { return usertext; }
	public void setUsertext(String usertext) { this.usertext = usertext; }
	public float getScore() { return score; }
	public void setScore(float score) { this.score = score; }
	public float getFluency() { return fluency; }
	public void setFluency(float fluency) { this.fluency = fluency; }
	public float getIntegrity() { return integrity; }
	public void setIntegrity(float integrity) { this.integrity = integrity; }
	public float getPronunciation() { return pronunciation; }
	public void setPronunciation(float pronunciation) { this.pronunciation = pronunciation; }
	public float getBegin() { return begin; }
	public void setBegin(float begin) { this.begin = begin; }
	public float getEnd() { return end; }
	public void setEnd(float end) { this.end = end; }
	public List<Word> getWords() { return words; }
	public void setWords(List<Word> words) { this.words = words; }
}
