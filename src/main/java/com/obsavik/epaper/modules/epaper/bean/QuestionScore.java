/*
 * Pairs a question's versionId with a float score, matching the two-key shape shown in the class
 * comment.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class QuestionScore extends BaseBean {


    /**
     * questionVersionId : string
     * score : 0
     */

    private String questionVersionId;
    /**
     * A float, so fractional scores such as 2.5 are kept; it starts at 0.
     */
    private float score;

    public String getQuestionVersionId() {
        return questionVersionId;
    }

    public void setQuestionVersionId(String questionVersionId) {
        this.questionVersionId = questionVersionId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }



}
