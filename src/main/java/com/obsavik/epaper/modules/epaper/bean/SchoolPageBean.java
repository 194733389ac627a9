/*
 * One page of SchoolDetails together with the total count. EpaperRequest.getSchoolList names this
 * class as its response type.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;
import java.util.List;

public class SchoolPageBean extends BaseBean {
    private List<SchoolDetails> pageList;
    private int totalCount;

    public List<SchoolDetails> getPageList() {
        return pageList;
    }

    public void setPageList(List<SchoolDetails> pageList) {
        this.pageList = pageList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
