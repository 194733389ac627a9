/*
 * A submit date string with its LeardWordDayListItemBean items; both are read-only and read as
 * null if never filled.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class LearnedWordDayListBean extends BaseBean {
    private String submitDate;
    private List<LeardWordDayListItemBean> arrayList;

    public String getSubmitDate() {
        return submitDate;
    }

    public List<LeardWordDayListItemBean> getArrayList() {
        return arrayList;
    }
}
