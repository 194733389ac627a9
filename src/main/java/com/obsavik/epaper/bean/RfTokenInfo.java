package com.obsavik.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * Answer of the refresh-token call: the new token pair.
 */
public class RfTokenInfo extends BaseBean {

    private String accessToken;
    private String refreshToken;
    private String expiresIn;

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
