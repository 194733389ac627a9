/*
 * Supplies the WeChat and QQ app IDs that the login flows register with.
 */
package com.obsavik.epaper.modules.otherlogin;

/**
 * 第三方登陆配置类，继承并实现抽象方法，可自定义
 */

public abstract class AbstractLoginConfig {
    public abstract String getWeixinAppId();
    public abstract String getQQAppID();
}
