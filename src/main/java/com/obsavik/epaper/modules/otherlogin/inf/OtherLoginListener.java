/*
 * Receives login outcomes. On success, obj is a QQLoginParam for QQ or a SendAuth.Resp for WeChat.
 */
package com.obsavik.epaper.modules.otherlogin.inf;

import com.obsavik.epaper.modules.otherlogin.LoginType;

public interface OtherLoginListener {
    //主要的返回，接收Object对象
    void onLoginComplete(LoginType loginType,Object obj);
    //出错返回
    void onLoginError(LoginType loginType,int code,String errStr);
    //取消返回
    void onLoginCancel();
}
