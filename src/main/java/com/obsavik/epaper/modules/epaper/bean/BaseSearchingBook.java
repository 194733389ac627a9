/*
 * Holds one page of book search results, with paging values and brand id kept as strings plus the
 * list of found books.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class BaseSearchingBook extends BaseBean {
    public String pageSize;
    public String pageIndex;
    public String pageCount;
    public String brandId;

    public List<SearchingBookBean> product;
}
