/*
 * Describes one price option of a service: current and old price, month count and tips. It also
 * has a public checked flag that the list sets directly.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 服务价格
 */
public class Price extends BaseBean {

    /**
     * A fixed version id, so Java serialization does not derive one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /** 现价 */
    private float price;
    /** 原价 */
    private float oldprice;
    /** 月数 */
    private int unit;
    private String tips;
    /** 列表中是否选中 */
    public boolean checked;

    public float getPrice() {
        return price;
    }

    public float getOldprice() {
        return oldprice;
    }

    public int getUnit() {
        return unit;
    }

    public String getTips() {
        return tips;
    }
}
