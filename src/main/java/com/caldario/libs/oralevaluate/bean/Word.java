/*
 * Holds one evaluated word as plain serializable fields with getters and setters, its parts in a
 * list of SubWord.
 */
package com.caldario.libs.oralevaluate.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One evaluated word: its text, type (4 = not in the sample) and score out of 10.
 */
public class Word implements Serializable {
	/**
	 * Fixed so serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String text;
	private int type;
	private float score;
	private float begin;
	private float end;
	/**
	 * Null until setSubwords is called; kept as the reference given.
	 */
	private List<SubWord> subwords;

	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public float getScore() { return score; }
	public void setScore(float score) { this.score = score; }
	public float getBegin() { return begin; }
	public void setBegin(float begin) { this.begin = begin; }
	public float getEnd() { return end; }
	public void setEnd(float end) { this.end = end; }
	public List<SubWord> getSubwords() { return subwords; }
	public void setSubwords(List<SubWord> subwords) { this.subwords = subwords; }
}
