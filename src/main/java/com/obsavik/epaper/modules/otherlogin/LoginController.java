/*
 * Single entry point for QQ and WeChat login. It inherits both flows through WeixinLoginAction and
 * QQLoginAction and adds setup and teardown. Callers get the instance, call initOtherLogin, start
 * a login, and forward activity results and resume events to it.
 */
package com.obsavik.epaper.modules.otherlogin;

import android.app.Activity;

import com.obsavik.epaper.modules.otherlogin.inf.OtherLoginListener;
import com.obsavik.epaper.modules.otherlogin.utils.LoginParamSharedUtil;

/**
 * 第三方登陆的入口
 */

public class LoginController extends QQLoginAction {
    private LoginController(){}
    private static volatile LoginController instance = null;
    /**
     * Locks on every call, so only one instance is created even with concurrent callers. After
     * release(), a fresh, uninitialized instance is created here.
     */
    public static LoginController getInstance() {
        synchronized (LoginController.class) {
            if (instance == null) {
                instance = new LoginController();
            }
        }
        return instance;
    }
    //设置回调
    public void setOtherLoginListener(OtherLoginListener loginListener){
        this.mListener = loginListener;
    }
    //初始化第三方登陆参数
    @Override
    public void initOtherLogin(Activity activity,AbstractLoginConfig loginConfig,OtherLoginListener loginListener) {
        this.mActivity = activity;
        this.mLoginConfig = loginConfig;
        this.mListener=loginListener;
        this.mParamSharedUtil = LoginParamSharedUtil.getInstance();
    }

    /**
     * Frees both SDK clients and drops the singleton, so the next getInstance needs initOtherLogin
     * again.
     */
    public void release(){
        releaseTencent();
        releaseIWXAPI();
        instance = null;
    }
}
