/*
 * Carries a brand id and a delete-parameter string through plain setters and getters. Unlike the
 * other beans here, it does not extend BaseBean.
 */
package com.obsavik.epaper.modules.epaper.bean;

public class DeleteEpInfo {
    private int brandId;
    private String delParam;

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setDelParam(String delParam) {
        this.delParam = delParam;
    }

    public String getDelParam() {
        return delParam;
    }
}
