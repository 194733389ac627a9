package com.obsavik.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * Token issued for a third-party (WeChat code / QQ openid) login.
 */
public class LoginTokenInfo extends BaseBean {

    private long userId;
    private String accessToken;
    private String refreshToken;
    private String expiresIn;

    public long getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }
}
