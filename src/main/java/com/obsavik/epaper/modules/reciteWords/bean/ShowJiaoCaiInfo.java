/*
 * Holds a period name, id, selected version name and JiaoCaiDetailBean list. This class declares
 * no getters for periodId or selectedVersionName. The list setter keeps the caller's list itself,
 * so later changes to that list show through here.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class ShowJiaoCaiInfo extends BaseBean {
    private String periodName;
    private String periodId;
    private String selectedVersionName;
    private List<JiaoCaiDetailBean> jiaoCaiDetailBeanList;

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public void setSelectedVersionName(String selectedVersionName) {
        this.selectedVersionName = selectedVersionName;
    }

    public List<JiaoCaiDetailBean> getJiaoCaiDetailBeanList() {
        return jiaoCaiDetailBeanList;
    }

    public void setJiaoCaiDetailBeanList(List<JiaoCaiDetailBean> jiaoCaiDetailBeanList) {
        this.jiaoCaiDetailBeanList = jiaoCaiDetailBeanList;
    }
}
