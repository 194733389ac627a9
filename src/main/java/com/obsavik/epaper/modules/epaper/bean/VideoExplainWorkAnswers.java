/*
 * Extends the raw WorkAnswers type with an int mastered status, a learn count and a list of
 * LearnRecord, so getAnswers here returns an unparameterized List. The inherited toString writes
 * these extra fields too, while equals still compares only versionId.
 */
package com.obsavik.epaper.modules.epaper.bean;

import java.util.List;

public class VideoExplainWorkAnswers extends WorkAnswers {
	
	private int masteredStatus;


	private int learnCount;


	private List<LearnRecord> learnRecods;

	public int getMasteredStatus() {
		return masteredStatus;
	}

	public void setMasteredStatus(int masteredStatus) {
		this.masteredStatus = masteredStatus;
	}

	
	public int getLearnCount() {
		return learnCount;
	}

	public void setLearnCount(int learnCount) {
		this.learnCount = learnCount;
	}

	public void setLearnRecods(List<LearnRecord> learnRecods) {
		this.learnRecods = learnRecods;
	}

	public List<LearnRecord> getLearnRecods() {
		return learnRecods;
	}
	
}
