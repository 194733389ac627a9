package com.obsavik.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * The application block of an MCToken answer: which app and account the token was applied for.
 */
public class MCTokenApplyInfo extends BaseBean {

    private int appId;
    private String userName;

    public int getAppId() {
        return appId;
    }

    public String getUserName() {
        return userName;
    }
}
