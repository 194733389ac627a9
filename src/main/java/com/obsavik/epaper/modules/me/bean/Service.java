/*
 * Describes a purchasable service with display text, sales numbers and flags, an optional
 * promotion, price options, trials and coupons. Identity rests on id alone, so equals and hashCode
 * ignore every other field. The nested Promotion keeps its end time as a string together with its
 * own list of promotional prices. All fields except id are read-only here.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

/**
 * 可购买的服务（equals 按 id）
 */
public class Service extends BaseBean {

    /**
     * A fixed version id, so Java serialization does not derive one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String logo;
    private String desc;
    private String period;
    private String gradeName;
    private int buycount;
    /** 1 购买，3 免费领取 */
    private int sign;
    /**
     * A raw int returned as given, with no values checked here.
     */
    private int salesType;
    private int bookId;
    /** 1 由家长微信支付 */
    private int buyServiceType;
    /**
     * Read through ispromo(). This flag and the promotion field are stored apart, and nothing here
     * ties them together.
     */
    private boolean ispromo;
    private Promotion promotion;
    /**
     * Each Price option carries its own checked flag for the selection list.
     */
    private List<Price> price;
    /**
     * The trial and coupon lists each stay null when the response leaves them out.
     */
    private List<Trial> trial;
    private List<Coupon> couponList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDesc() {
        return desc;
    }

    public String getPeriod() {
        return period;
    }

    public String getGradeName() {
        return gradeName;
    }

    public int getBuycount() {
        return buycount;
    }

    public int getSign() {
        return sign;
    }

    public int getSalesType() {
        return salesType;
    }

    public int getBookId() {
        return bookId;
    }

    public int getBuyServiceType() {
        return buyServiceType;
    }

    public boolean ispromo() {
        return ispromo;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public List<Price> getPrice() {
        return price;
    }

    public List<Trial> getTrial() {
        return trial;
    }

    public List<Coupon> getCouponList() {
        return couponList;
    }

    @Override
    public boolean equals(Object o) {
        // Only id is compared. Calling setId on an instance already held in a hash set leaves it
        // under its old hash.
        return o instanceof Service && ((Service) o).id == id;
    }

    @Override
    public int hashCode() {
        // The hash is the id itself, matching equals.
        return id;
    }

    /** 促销 */
    public static class Promotion extends BaseBean {
        /**
         * The end time is kept as a string and not parsed here.
         */
        private String endTime;
        /**
         * Promotional prices use ProPrice, apart from the service's normal Price list.
         */
        private List<ProPrice> price;

        public String getEndTime() {
            return endTime;
        }

        public List<ProPrice> getPrice() {
            return price;
        }
    }
}
