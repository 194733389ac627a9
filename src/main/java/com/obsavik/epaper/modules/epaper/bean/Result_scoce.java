package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * Online score result. EpaperRequest.getOnlineScore asks for this class as its response. The
 * actual score is kept as a string, next to an integer status.
 */
public class Result_scoce extends BaseBean {
    private String actualScore;
    private int status;

    public String getActualScore() {
        return actualScore;
    }

    public void setActualScore(String actualScore) {
        this.actualScore = actualScore;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
