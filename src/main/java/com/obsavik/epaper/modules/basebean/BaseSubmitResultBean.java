/*
 * Holds the result of a submission: a long duration, a work identifier, a flag and a float score,
 * each with a getter and setter. hasNoCorrect is protected, so subclasses can read and set it
 * directly.
 */
package com.obsavik.epaper.modules.basebean;

import com.obsavik.mobilelib.bean.BaseBean;

public class BaseSubmitResultBean extends BaseBean {
    private long workLong;
    private String doWorkId;
    protected boolean hasNoCorrect;
    private float score;

    public long getWorkLong() {
        return workLong;
    }

    public void setWorkLong(long workLong) {
        this.workLong = workLong;
    }

    public String getDoWorkId() {
        return doWorkId;
    }

    public void setDoWorkId(String doWorkId) {
        this.doWorkId = doWorkId;
    }

    public boolean isHasNoCorrect() {
        return hasNoCorrect;
    }

    public void setHasNoCorrect(boolean hasNoCorrect) {
        this.hasNoCorrect = hasNoCorrect;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
