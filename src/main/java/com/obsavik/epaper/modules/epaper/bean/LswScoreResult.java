/*
 * Score result made of a float score and an integer status, both set and read through plain
 * accessors.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class LswScoreResult extends BaseBean {
    private float score;
    private int status;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
