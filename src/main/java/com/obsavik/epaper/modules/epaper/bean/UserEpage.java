/*
 * Bookcase response from getEpageBookcase and getEpageBookcaseAll: a list of EpaperInfo and a
 * total count. The list has no setter, so only parsing fills it.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;
import java.util.List;

public class UserEpage extends BaseBean {
    private List<EpaperInfo> product;
    private int totalCount;

    public List<EpaperInfo> getProduct() {
        return product;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
