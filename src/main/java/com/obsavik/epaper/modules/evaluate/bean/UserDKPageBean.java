/*
 * One page of check-in works plus paging totals; only pageCount, totalCount and the list are
 * readable, and pageList is null when nothing has set it.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.mobilelib.bean.BaseBean;
import java.util.List;

public class UserDKPageBean extends BaseBean {
    private int pageIndex;
    private int pageSize;
    private int pageCount;
    private int totalCount;
    private List<UserDkWork> pageList;

    public int getPageCount() {
        return pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<UserDkWork> getPageList() {
        return pageList;
    }
}
