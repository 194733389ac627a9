/*
 * Describes a listening-and-speaking test: total score, time limit, version and module ids and the
 * list of resource items. moduleId is a String here while Answer stores it as an int, so values
 * moving between the two need conversion.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

/**
 * 收听听说测试 数据实体
 */

public class ListenspeakExam extends BaseBean {

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    private float totalScore;
    private int limitTime;
    private String versionId;
    private String moduleId;
    private List<ResourceDetail> items;

    /**
     * Returns the stored list itself, not a copy. It is null until setItems has been called.
     */
    public List<ResourceDetail> getItems() {
        return items;
    }

    public void setItems(List<ResourceDetail> items) {
        this.items = items;
    }
}
