/*
 * Carries the mobile number and user id returned after a phone is bound. Both are read-only here
 * and set only from outside the class.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 绑定手机结果
 */
public class BindPhoneInfo extends BaseBean {

    private String mobile;
    private String user_id;

    public String getMobile() {
        return mobile;
    }

    public String getUser_id() {
        return user_id;
    }
}
