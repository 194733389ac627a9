/*
 * Describes a desk function entry built in local code. Its name and icon value are set through
 * setters, not parsed from a response.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 书桌功能入口（本地构造）
 */
public class FunctionsBean extends BaseBean {

    private String itemName;
    /**
     * A plain int icon value that stays 0 until setIconRec is called.
     */
    private int iconRec;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getIconRec() {
        return iconRec;
    }

    public void setIconRec(int iconRec) {
        this.iconRec = iconRec;
    }
}
