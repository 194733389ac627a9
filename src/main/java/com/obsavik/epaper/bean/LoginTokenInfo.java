package com.obsavik.epaper.bean;

/**
 * Token issued for a third-party (WeChat code / QQ openid) login.
 */
public class LoginTokenInfo extends RfTokenInfo {

    private long userId;

    public long getUserId() {
        return userId;
    }
}
