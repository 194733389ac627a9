package com.obsavik.epaper.bean;

import java.io.Serializable;

/**
 * A brand (app edition) the user can log in under: name, brand id and launcher icon.
 */
public class BrandBean implements Serializable {

    private String brandName;
    private int brandId;
    private int resId;

    public BrandBean(String brandName, int brandId, int resId) {
        this.brandName = brandName;
        this.brandId = brandId;
        this.resId = resId;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getResId() {
        return resId;
    }
}
