/*
 * Holds the mobile number from a bind-info response, exposed through a getter only.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 绑定信息
 */
public class BindInfo extends BaseBean {

    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
