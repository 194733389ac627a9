/*
 * One page of word entries: page and pageCount ints, plus the PageListBean list. Its getter
 * returns the stored list itself, or null.
 */
package com.obsavik.epaper.modules.wordlist.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class WorkBookBean extends BaseBean {
    private int page;
    private int pageCount;
    private List<PageListBean> pageList;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<PageListBean> getPageList() {
        return pageList;
    }
}
