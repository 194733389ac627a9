package com.obsavik.epaper.bean;

/**
 * Login result from oauth/v3/token: the user's profile plus the OAuth token pair.
 */
public class LoginInfo extends RfTokenInfo {

    private String userId;
    private String mobile;
    private String avatar;
    private String nickName;
    private String realName;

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
}
