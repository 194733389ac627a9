/*
 * One page of QusetionBean entries with page index, page size and total count; no accessors are
 * declared.
 */
package com.obsavik.epaper.modules.cordva.bean;

import com.obsavik.mobilelib.bean.BaseBean;
import java.util.List;

public class ErrorBook extends BaseBean {
    private int pageIndex;
    private int pageSize;
    private int totalCount;
    private List<QusetionBean> pageList;
}
