/*
 * Holds a count plus LearnedWordDayListBean groups; the count is its own field and is not derived
 * from the list.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class LearnedWordBean extends BaseBean {
    private int count;
    private List<LearnedWordDayListBean> list;

    public int getCount() {
        return count;
    }

    public List<LearnedWordDayListBean> getList() {
        return list;
    }
}
