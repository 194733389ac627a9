/*
 * Holds customer service contact data: a QR code string and a QQ number string, read through
 * getters.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 客服信息
 */
public class KefuBean extends BaseBean {

    private String csQrCode;
    private String qq;

    public String getCsQrCode() {
        return csQrCode;
    }

    public String getQq() {
        return qq;
    }
}
