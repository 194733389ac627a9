/*
 * Holds the data for one question in the retry flow: its number, two recording paths, a score, the
 * question, a small-question score, the answer record and an oral-question flag. Each value has a
 * plain getter and setter pair with no checks.
 */
package com.obsavik.epaper.modules.epaper.ui.listenspeak;

import com.obsavik.epaper.modules.epaper.bean.QuestionScore;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.bean.TempLs;
import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 重试
 */
public class RetryQuestion extends BaseBean {
    private String questionNumber;
    /**
     * 录音路径
     */
    private String opusFilePath;
    /**
     * 录音路径
     */
    private String recordPath;
    /**
     * 分数
     */
    private float score;
    /**
     * 问题
     */
    private Questions questions;
    /**
     * 分数
     */
    private QuestionScore smallQuesScore;
    /**
     * 作答
     */
    private TempLs tempLs;

    /**
     * Stays false until setOralQuestion is called.
     */
    private boolean isOralQuestion = false;

    /**
     * Nothing is checked; null is stored as is, and the getter returns whatever was last set.
     */
    public void setQuestionNumber(String questionNumber) {
        this.questionNumber = questionNumber;
    }

    public String getQuestionNumber() {
        return questionNumber;
    }

    public void setOpusFilePath(String opusFilePath) {
        this.opusFilePath = opusFilePath;
    }

    public String getOpusFilePath() {
        return opusFilePath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getRecordPath() {
        return recordPath;
    }

    /**
     * Stored as given, with no range enforced.
     */
    public void setScore(float score) {
        this.score = score;
    }

    public float getScore() {
        return score;
    }

    /**
     * Only the reference is kept, so later changes to that Questions object show through
     * getQuestions.
     */
    public void setQuestions(Questions questions) {
        this.questions = questions;
    }

    public Questions getQuestions() {
        return questions;
    }

    public void setSmallQuesScore(QuestionScore smallQuesScore) {
        this.smallQuesScore = smallQuesScore;
    }

    public QuestionScore getSmallQuesScore() {
        return smallQuesScore;
    }

    /**
     * Like the other object fields, the TempLs is stored by reference without copying.
     */
    public void setTempLs(TempLs tempLs) {
        this.tempLs = tempLs;
    }

    public TempLs getTempLs() {
        return tempLs;
    }

    public void setOralQuestion(boolean oralQuestion) {
        isOralQuestion = oralQuestion;
    }

    public boolean isOralQuestion() {
        return isOralQuestion;
    }
}
