/*
 * Describes one points entry: the integral amount and a typeName label. Both have setters and
 * default to 0 and null.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 获得的积分
 */
public class IntegralsBean extends BaseBean {

    private int integral;
    private String typeName;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
