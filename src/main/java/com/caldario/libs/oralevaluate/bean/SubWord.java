/*
 * Holds one part of an evaluated word as plain serializable fields with getters and setters, with
 * no checks on the values.
 */
package com.caldario.libs.oralevaluate.bean;

import java.io.Serializable;

/**
 * A part (syllable or phone) of an evaluated word, as the engine's JSON names it.
 */
public class SubWord implements Serializable {
	/**
	 * Fixed so serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String subtext;
	private float score;
	private float begin;
	private float end;
	private float volume;

	public String getSubtext() { return subtext; }
	public void setSubtext(String subtext) { this.subtext = subtext; }
	public float getScore() { return score; }
	public void setScore(float score) { this.score = score; }
	public float getBegin() { return begin; }
	public void setBegin(float begin) { this.begin = begin; }
	public float getEnd() { return end; }
	public void setEnd(float end) { this.end = end; }
	public float getVolume() { return volume; }
	public void setVolume(float volume) { this.volume = volume; }
}
