/*
 * Holds a count plus UnLearnedWordItemBean entries; the count is its own field and is not computed
 * from the list.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class UnLearnWordBean extends BaseBean {
    private int count;
    private List<UnLearnedWordItemBean> list;

    public int getCount() {
        return count;
    }

    public List<UnLearnedWordItemBean> getList() {
        return list;
    }
}
