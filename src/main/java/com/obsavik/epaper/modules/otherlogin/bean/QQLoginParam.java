/*
 * Serializable holder for a QQ authorisation's ret code, openid, access token and expiry, with one
 * getter and setter per field.
 */
package com.obsavik.epaper.modules.otherlogin.bean;

import java.io.Serializable;

/**
 * QQ authorisation result, cached between launches; expires_in holds the absolute deadline once saved.
 */
public class QQLoginParam implements Serializable {

    private int ret;
    private String openid;
    private String access_token;
    /**
     * Kept as a String, so code that compares the deadline with a clock must parse it first; an
     * unset value is null.
     */
    private String expires_in;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }
}
