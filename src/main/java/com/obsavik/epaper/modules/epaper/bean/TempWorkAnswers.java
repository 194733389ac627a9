/*
 * Records one item's answer set: a version id, a list of OnlineAnswerInfo, a float score and an
 * assess code taken from the nested Assess constants. Equality is by version id alone. JSON comes
 * from Gson through toString or toJson.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.google.gson.Gson;
import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class TempWorkAnswers extends BaseBean {
	public static class Assess {
		public static final int ASSESS_NO_CORRECT = 0;// 没做/没对
		public static final int ASSESS_CORRECT = 1;// 对
		public static final int ASSESS_ERROR = 2;// 错
		public static final int ASSESS_HALF_CORRECT = 3;// 一半(部分)正确
		public static final int ASSESS_UNKNOWN = 4;// 未知
	}

	private String versionId;
	private List<OnlineAnswerInfo> answers;
	private float score;
	/**
	 * Starts at ASSESS_NO_CORRECT (0), whereas the generic WorkAnswers starts at ASSESS_UNKNOWN
	 * (4).
	 */
	private int assess = Assess.ASSESS_NO_CORRECT;

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public float getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public int getAssess() {
		return assess;
	}

	public void setAssess(int assess) {
		this.assess = assess;
	}
public List<OnlineAnswerInfo> getAnswers() {
		return answers;
	}

	public void setAnswers(List<OnlineAnswerInfo> answers) {
		this.answers = answers;
	}

	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Serializes with TempWorkAnswers.class as the declared type; for a plain TempWorkAnswers
	 * instance the output matches toString.
	 */
	public String toJson(Class<Answer> cls) {
		Gson gson = new Gson();
		return gson.toJson(this, TempWorkAnswers.class);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TempWorkAnswers)) {
			return false;
		}
		TempWorkAnswers workAnswers = (TempWorkAnswers) o;
		// A null versionId makes equals return false even against the same instance; otherwise
		// only the other object's versionId is compared, and answers, score and assess are
		// ignored.
		return getVersionId() != null ? getVersionId().equals(
				workAnswers.getVersionId()) : false;
	}

	
}
