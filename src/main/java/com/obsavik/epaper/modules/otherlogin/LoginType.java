/*
 * Tells listener callbacks which provider, QQ or WeChat, produced a result.
 */
package com.obsavik.epaper.modules.otherlogin;

public enum LoginType {
    QQ,WEIXIN
}
