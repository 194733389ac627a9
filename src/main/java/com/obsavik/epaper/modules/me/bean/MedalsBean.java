/*
 * Describes one earned medal: name, type, remark, a rarity number, an icon address and a show
 * flag. The name, type, remark and rarity have setters, while icon and isShow are read-only.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 获得的勋章
 */
public class MedalsBean extends BaseBean {

    private String medalName;
    private String medalType;
    private String remark;
    /**
     * A plain int that stays 0 when not given.
     */
    private int rarity;
    private String icon;
    /**
     * Read through getIsShow rather than isShow, and false by default.
     */
    private boolean isShow;

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getMedalType() {
        return medalType;
    }

    public void setMedalType(String medalType) {
        this.medalType = medalType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRarity() {
        return rarity;
    }

    public void setRarity(int rarity) {
        this.rarity = rarity;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getIsShow() {
        return isShow;
    }
}
