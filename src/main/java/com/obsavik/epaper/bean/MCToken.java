/*
 * Holds a token set: access and refresh tokens, open id, token type, expiry, app details in
 * MCTokenApplyInfo, and message server addresses. Access token, open id, token type and expiry
 * each exist twice: as camelCase fields filled by the constructor and setters, and as snake_case
 * fields that this class never assigns. The getters for those four prefer the snake_case copy when
 * it is present and fall back to the camelCase one. Equality depends only on the app id and user
 * name in the apply info.
 */
package com.obsavik.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class MCToken extends BaseBean {

    private int iResult;
    private String accessToken, refreshToken, openId, tokenType;
    private String access_token;
    private long expiresIn,timeDistance;
    private String refresh_token;
    private String openid;
    private String token_type;
    private MCTokenApplyInfo applyInfo;

    //统一消息接口
    private String TcpMessageServer;
    private String MessageStoreTcpServer;
    private String MessageStoreHttpServer;
    /**
     * A value of 0 counts as absent in getExpiresIn, so a zero in this field falls back to
     * expiresIn.
     */
    private long expires_in;

    public MCToken(String accessToken, long expiresIn, String refreshToken, String openId, String tokenType, MCTokenApplyInfo applyInfo) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
        this.openId = openId;
        this.tokenType = tokenType;
        this.applyInfo = applyInfo;
    }

    public int getiResult() {
        return iResult;
    }

    public void setiResult(int iResult) {
        this.iResult = iResult;
    }

    public String getAccessToken() {
        // The setter writes only the fallback. If access_token is "a", this returns "a" even after
        // setAccessToken("b").
        return this.access_token == null ? accessToken : access_token;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        // Because 0 stands for unset here, an expires_in of 0 with expiresIn of 3600 returns 3600.
        return this.expires_in == 0 ? expiresIn : expires_in;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    /**
     * Unlike the other token getters, this ignores refresh_token and returns only the camelCase
     * field.
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenId() {
        return this.openid == null ? openId : openid;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getTokenType() {
        return this.token_type == null ? tokenType : token_type;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public MCTokenApplyInfo getApplyInfo() {
        return applyInfo;
    }

    public void setApplyInfo(MCTokenApplyInfo applyInfo) {
        this.applyInfo = applyInfo;
    }

    public String getTcpMessageServer() {
        return TcpMessageServer;
    }

    public void setTcpMessageServer(String tcpMessageServer) {
        TcpMessageServer = tcpMessageServer;
    }

    public String getMessageStoreTcpServer() {
        return MessageStoreTcpServer;
    }

    public void setMessageStoreTcpServer(String messageStoreTcpServer) {
        MessageStoreTcpServer = messageStoreTcpServer;
    }

    public String getMessageStoreHttpServer() {
        return MessageStoreHttpServer;
    }

    public void setMessageStoreHttpServer(String messageStoreHttpServer) {
        MessageStoreHttpServer = messageStoreHttpServer;
    }

    public long getTimeDistance() {
        return timeDistance;
    }

    public void setTimeDistance(long timeDistance) {
        this.timeDistance = timeDistance;
    }

    /**
     * Compares only the app id and user name in both tokens' apply info; token strings and expiry
     * are ignored. User names match when both are null or when they are equal. Both objects need
     * non-null apply info, because getApplyInfo() is dereferenced without a check.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MCToken) {
            MCToken mcToken = (MCToken) o;
            if (mcToken != null && mcToken.getApplyInfo().getAppId() == getApplyInfo().getAppId() && (mcToken.getApplyInfo().getUserName() == null ? getApplyInfo().getUserName() == null : mcToken.getApplyInfo().getUserName().equals(getApplyInfo().getUserName())))
                return true;
        }
        return false;
    }
}
