package com.obsavik.epaper.modules.otherlogin.bean;

import java.io.Serializable;

/**
 * WeChat authorisation result (SendAuth code and state), cached between launches.
 */
public class WeiXinLoginParam implements Serializable {

    private String code;
    private String state;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
