/*
 * Holds one word with its interpretation and interpretation id; it is the element type of
 * PlanAndWorListBean's today and review lists.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class TodayAndReviewWordBean extends BaseBean {

    /**
     * interpretation : n. 飞机
     * interpretationId : 246569
     * wordName : aircraft
     */

    private String interpretation;
    /**
     * Unlike the two other word-entry beans, this one has no bookId and no selection flag.
     */
    private int interpretationId;
    private String wordName;

    public int getInterpretationId() {
        return interpretationId;
    }

    public void setInterpretationId(int interpretationId) {
        this.interpretationId = interpretationId;
    }

    public String getWordName() {
        return wordName;
    }

    public void setWordName(String wordName) {
        this.wordName = wordName;
    }

    public String getInterpretation() {
        return interpretation;
    }

    public void setInterpretation(String interpretation) {
        this.interpretation = interpretation;
    }
}
