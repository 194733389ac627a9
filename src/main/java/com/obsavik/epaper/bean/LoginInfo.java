package com.obsavik.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * Login result from oauth/v3/token: the user's profile plus the OAuth token pair.
 */
public class LoginInfo extends BaseBean {

    private String userId;
    private String mobile;
    private String avatar;
    private String nickName;
    private String realName;
    private String accessToken;
    private String refreshToken;
    private String expiresIn;

    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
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
