/*
 * Holds one wrong-answer entry for the correction book: the question's numeric id and display id,
 * the question type, the reference answer and the user's answer, the score, the version id, a
 * doodle image URL, the solving idea and the related knowledge points. Every method only stores or
 * returns a field. Nothing here compares refAnswer with userAnswer or checks qtype.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 错题本类
 */
public class WrongQuestion extends BaseBean {

    /**
     * 试题ID
     */
    private int sid;
    /**
     * 展示id
     */
    private String showId;
    /**
     * 题型
     */
    private int qtype;
    /**
     * 客观题的正确答案,如果是选择题那么就是选择的选项
     */
    private String refAnswer;
    /**
     * 分数
     */
    private float score;

    /**
     * 版本id
     */
    private String versionId;

    /**
     * sid is an int and showId is a String; each is set on its own, and neither is derived from
     * the other.
     */
    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public int getQtype() {
        return qtype;
    }

    public void setQtype(int qtype) {
        this.qtype = qtype;
    }

    /**
     * The score is a float, so a fractional mark such as 2.5 is stored as given.
     */
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getRefAnswer() {
        return refAnswer;
    }

    public void setRefAnswer(String refAnswer) {
        this.refAnswer = refAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getDoodleUrl() {
        return doodleUrl;
    }

    public void setDoodleUrl(String doodleUrl) {
        this.doodleUrl = doodleUrl;
    }

    public String getSolvingIdea() {
        return solvingIdea;
    }

    public void setSolvingIdea(String solvingIdea) {
        this.solvingIdea = solvingIdea;
    }

    /**
     * Holds the related knowledge-point ids in one String; this class does not fix how several ids
     * are joined.
     */
    public String getKnowledgePoints() {
        return knowledgePoints;
    }

    public void setKnowledgePoints(String knowledgePoints) {
        this.knowledgePoints = knowledgePoints;
    }

    /**
     * 用户的答案
     */
    private String userAnswer;

    /**
     * url
     */
    private String doodleUrl;
    /**
     * 解题思路
     */
    private String solvingIdea;

    /**
     * 有关知识点的id
     */
    private String knowledgePoints;


}
