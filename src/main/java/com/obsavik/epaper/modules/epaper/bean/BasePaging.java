/*
 * Generic page of results: the page number, page count, total count, two work flags and a list of
 * T. EpaperRequest passes full generic types such as BasePaging<EpaperInfo> and
 * BasePaging<MyWork>, so the list elements keep their element class.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;
import java.util.List;

public class BasePaging<T> extends BaseBean {
    private int page;
    private int pageCount;
    private int totalCount;
    private boolean hasWork;
    private boolean hasOldWork;
    /**
     * Stays null unless it is filled by parsing or by setPageList; nothing here starts it as an
     * empty list.
     */
    private List<T> pageList;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isHasWork() {
        return hasWork;
    }

    public boolean isHasOldWork() {
        return hasOldWork;
    }

    public List<T> getPageList() {
        return pageList;
    }

    public void setPageList(List<T> pageList) {
        this.pageList = pageList;
    }
}
