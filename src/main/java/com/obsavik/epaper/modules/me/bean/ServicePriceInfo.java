/*
 * Describes one purchase term for a service: an id and name, its length in months, the current and
 * former price, and an integer discount. The getters and setters only store and return values.
 * Price and OriginalPrice are floats, so an amount such as 99.9 is held as a binary floating-point
 * value.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 期限
 */
public class ServicePriceInfo extends BaseBean {
    private int ID;
    private String Name;
    private int Monthcount;//月数
    private float Price;//现价
    private float OriginalPrice;//老价格
    /**
     * Stored as its own int; nothing here derives it from Price and OriginalPrice.
     */
    private int Discount;//折扣

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getMonthcount() {
        return Monthcount;
    }

    public void setMonthcount(int monthcount) {
        Monthcount = monthcount;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public float getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        OriginalPrice = originalPrice;
    }

    public int getDiscount() {
        return Discount;
    }

    public void setDiscount(int discount) {
        Discount = discount;
    }
}
