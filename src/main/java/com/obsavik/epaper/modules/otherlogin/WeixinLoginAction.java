/*
 * Runs WeChat login through the WeChat open SDK in two phases. loginWithWeixinAction sends an
 * authorization request tagged with a random state. The callback handler stores the response via
 * dealWithWeixinOnResp, and onResumeResultData later reports it to the listener. The request and
 * the pending response stay in fields between those calls.
 */
package com.obsavik.epaper.modules.otherlogin;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

public  abstract  class WeixinLoginAction extends AbsOtherLogin{

   /*
         1.registerApp(appId)  初始化api

         2.isWXAppInstalled()    判断微信是否安装

         3.SendAuth.Req 发起请求

         4.处理 implements IWXAPIEventHandler(重写回调方法 onResp(), onReq())
   */
    private IWXAPI mWeixinAPI;
    private SendAuth.Req req;
    private SendAuth.Resp resp;
    /**
     * Set when a response arrives and cleared when onResumeResultData consumes it, so each
     * response is reported at most once.
     */
    private boolean isNeedDealWithResult = false;

    /**
     * Creates the API client on first use, so callers can obtain it before any login.
     */
    public IWXAPI getIWXAPI() {
        initIWXAPI();
        return mWeixinAPI;
    }
    //微信登陆
    public void loginWithWeixinAction() {
        initIWXAPI();

        mWeixinAPI.registerApp(getLoginConfig().getWeixinAppId());
        if (req == null) {
            req = new SendAuth.Req();
        }
        req.scope = "snsapi_userinfo";
        // A random number below 10000; for example 4821 becomes "4821". onResumeResultData accepts
        // a success only if the response echoes this value.
        req.state = "" + new SecureRandom().nextInt(10000);
        mWeixinAPI.sendReq(req);
    }

    private void initIWXAPI() {
        if (mWeixinAPI == null) {
            mWeixinAPI = WXAPIFactory.createWXAPI(mActivity, getLoginConfig().getWeixinAppId());
        }
        mWeixinAPI.isWXAppInstalled();
    }

    protected void releaseIWXAPI(){
        if(mWeixinAPI!=null){
            mWeixinAPI.unregisterApp();
            mWeixinAPI = null;
        }
    }


    //微信回调，登录结果在onResume中处理
    public void dealWithWeixinOnResp(BaseReq baseReq) {
        baseReq.getType();
    }

    /**
     * baseResp must be a SendAuth.Resp or the cast throws. A null response is ignored, and only
     * the latest response is kept.
     */
    public void dealWithWeixinOnResp(BaseResp baseResp) {
        if (baseResp != null) {
            resp = (SendAuth.Resp) baseResp;
            isNeedDealWithResult = true;
        }
    }

    /**
     * Relies on req set by loginWithWeixinAction. Only the cancel, success and auth-denied codes
     * reach the listener, and a success whose state differs from the request's is dropped without
     * a callback.
     */
    public void onResumeResultData() {
        if (isNeedDealWithResult) {
            isNeedDealWithResult = false;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    mListener.onLoginCancel();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    if (TextUtils.equals(resp.state, req.state)) {
                        mListener.onLoginComplete(LoginType.WEIXIN,resp);
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    mListener.onLoginError(LoginType.WEIXIN,resp.errCode,resp.errStr);
                    break;
            }
        }
    }
}
