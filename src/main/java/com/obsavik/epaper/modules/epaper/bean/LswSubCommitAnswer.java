/*
 * Holds one question's part of a submission: answer type, reference score, the list of answer
 * contents, version id, question number and two position indexes.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.epaper.modules.dbbean.AnswerContent;
import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class LswSubCommitAnswer extends BaseBean {
    private int answerType;
    private float refScore;
    private List<AnswerContent> answers;
    private String versionId;
    private String quesNo;
    private int totalQuesIndex;
    private int bigQuesIndex;


    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    /**
     * setAnswer/getAnswer and setAnswers/getAnswers all read and write the same answers field, so
     * a list set through one pair is returned by the other.
     */
    public void setAnswer(List<AnswerContent> answers) {
        this.answers = answers;
    }

    public List<AnswerContent> getAnswer() {
        return answers;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setRefScore(float refScore) {
        this.refScore = refScore;
    }

    public float getRefScore() {
        return refScore;
    }

    public List<AnswerContent> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerContent> answers) {
        this.answers = answers;
    }

    public int getBigQuesIndex() {
        return bigQuesIndex;
    }

    /**
     * The parameter bigQuestionSeq is stored in bigQuesIndex.
     */
    public void setBigQuesIndex(int bigQuestionSeq) {
        this.bigQuesIndex = bigQuestionSeq;
    }

    public int getTotalQuesIndex() {
        return totalQuesIndex;
    }

    public void setTotalQuesIndex(int totalQuesIndex) {
        this.totalQuesIndex = totalQuesIndex;
    }

    public String getQuesNo() {
        return quesNo;
    }

    public void setQuesNo(String quesNo) {
        this.quesNo = quesNo;
    }

}
