/*
 * Carries one question's scoring state: session, content and version ids, a QuestionScore and a
 * Questions object, two float scores, an int assess value, a cookie string and an audio path. It
 * implements Serializable itself instead of extending BaseBean. Java serialization of an instance
 * therefore succeeds only if every non-null field value is serializable too.
 */
package com.obsavik.epaper.modules.epaper.bean;

import java.io.Serializable;

public class TempLs implements Serializable {
	private String sessionId;
	/**
	 * contentId is a String here, while SentenceAnswer keeps contentId as an int, so values need
	 * converting when moved between them.
	 */
	private String contentId;
	private QuestionScore questionScore;
	private Questions questions;
	private String versionId;
	/**
	 * score and smallScore are independent floats; nothing in this class derives one from the
	 * other.
	 */
	private float score;
	private float smallScore;
	private int assess;
	private String cookie;
	private String audioPath;
	
	public String getCookie() {
		return cookie;
	}
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getVersionId() {
		return versionId;
	}
	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}
	public String getAudioPath() {
		return audioPath;
	}
	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
	public float getSmallScore() {
		return smallScore;
	}
	public void setSmallScore(float smallScore) {
		this.smallScore = smallScore;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setAssess(int assess) {
		this.assess = assess;
	}
	public int getAssess() {
		return assess;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public float getScore() {
		return score;
	}
	public void setQuestions(Questions questions) {
		this.questions = questions;
	}
	public Questions getQuestions() {
		return questions;
	}
	public void setQuestionScore(QuestionScore questionScore) {
		this.questionScore = questionScore;
	}
	public QuestionScore getQuestionScore() {
		return questionScore;
	}
	
	
	
}
