/*
 * Bundles a PeriodVersionBean with a list of ShowJiaoCaiInfo rows, the same row type that
 * VocabularyRecyclerViewAdapter shows as cards.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class SelectedJiaoCaiVersionBean extends BaseBean {
    private PeriodVersionBean periodVersionBean;
    /**
     * Null until set; this is the kind of list that adapter's constructor takes.
     */
    private List<ShowJiaoCaiInfo> showJiaoCaiInfoList;

    public PeriodVersionBean getPeriodVersionBean() {
        return periodVersionBean;
    }

    public void setPeriodVersionBean(PeriodVersionBean periodVersionBean) {
        this.periodVersionBean = periodVersionBean;
    }

    public List<ShowJiaoCaiInfo> getShowJiaoCaiInfoList() {
        return showJiaoCaiInfoList;
    }

    public void setShowJiaoCaiInfoList(List<ShowJiaoCaiInfo> showJiaoCaiInfoList) {
        this.showJiaoCaiInfoList = showJiaoCaiInfoList;
    }
}
