/*
 * Holds one page of bookshelf items with int paging fields. getProduct returns the same list held
 * in the public product field.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class BookCaseBean  extends BaseBean {
    public int pageSize;
    public int pageIndex;
    public int pageCount;
    public int brandId;
    public List<EpaperInfo> product;

    public List<EpaperInfo> getProduct() {
        return product;
    }
}
