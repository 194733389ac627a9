/*
 * Runs QQ login through the Tencent SDK and reports results to the shared listener.
 * loginWithQQAction either reuses an unexpired cached token or starts SDK authorization. The SDK
 * answers through this class's IUiListener methods, which requires the host activity to forward
 * its results via onActivityResultData. A successful answer is cached, applied to the Tencent
 * client and passed to the listener.
 */
package com.obsavik.epaper.modules.otherlogin;

import android.content.Intent;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obsavik.epaper.modules.otherlogin.bean.QQLoginParam;

import org.json.JSONObject;

public abstract class QQLoginAction extends  WeixinLoginAction implements IUiListener {

    /**
     * Created on the first login with the configured QQ app ID and kept until releaseTencent.
     */
    private Tencent mTencent ;
    //qq登陆
    public void loginWithQQAction() {
        loginWithQQAction(true);
    }

    /**
     * When useCache is true, a cached, unexpired token is reused without opening QQ. When false, a new
     * authorization is always tried. The Tencent client is created once.
     */
    public void loginWithQQAction(boolean useCache) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(getLoginConfig().getQQAppID(), mActivity);
        }
        QQLoginParam loginParam = mParamSharedUtil.getQQLoginParam();
        //缓存参数为空、已过期或不使用缓存时走登陆流程，否则直接使用缓存参数
        if (loginParam == null || mParamSharedUtil.isQQLoginExpires() || !useCache) {
            if (!mTencent.isSessionValid()) {
                mTencent.login(mActivity,"all",this);
            }
        } else {
            dealWithQQLoginParamInfo(loginParam,null);
        }
    }

    protected void releaseTencent(){
        if(mTencent!=null){
            mTencent.releaseResource();
            mTencent = null;
        }
    }

    /**
     * Must be called from the host activity's onActivityResult, so that the SDK can route the
     * outcome to onComplete, onError or onCancel.
     */
    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode,resultCode,data,this);
        if(requestCode == 10100 && resultCode == 11101){
            Tencent.handleResultData(data,this);
        }
    }

    //授权回调
    @Override
    public void onComplete(Object obj) {
        if(null == obj) {
            mListener.onLoginError(LoginType.QQ,1000,"登录授权响应数据为null");
            return;
        }
        Log.d("Otherlogin", "QQjSON received");
        try {
            JSONObject response = (JSONObject) obj;
            QQLoginParam loginParam = new QQLoginParam();
            loginParam.setExpires_in(response.getString("expires_in"));
            loginParam.setAccess_token(response.getString("access_token"));
            loginParam.setOpenid(response.getString("openid"));
            loginParam.setRet(response.getInt("ret"));
            if (loginParam.getRet() == 0) {
                // This call rewrites expires_in in place into an absolute expiry time in
                // milliseconds, so the object passed on below carries that form.
                mParamSharedUtil.setQQLoginParam(loginParam);
                dealWithQQLoginParamInfo(loginParam,obj);
            } else {
                mListener.onLoginError(LoginType.QQ,1000,"响应出错!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onLoginError(LoginType.QQ,1000,"数据解析错误");
        }
    }
    //授权出错
    @Override
    public void onError(UiError uiError) {
        mListener.onLoginError(LoginType.QQ,uiError.errorCode,uiError.errorMessage);
    }
    //取消授权
    @Override
    public void onCancel() {
        mListener.onLoginCancel();
    }

    /**
     * Shared by the cached and fresh paths. The listener receives the param before the client is
     * logged out.
     */
    private void dealWithQQLoginParamInfo(QQLoginParam loginParam,Object obj){
        mTencent.setOpenId(loginParam.getOpenid());
        mTencent.setAccessToken(loginParam.getAccess_token(),loginParam.getExpires_in());
        mListener.onLoginComplete(LoginType.QQ,loginParam);
        logoutLogin();
        Log.d("login", "QQToken set");
    }
    //注销登陆
    private void logoutLogin() {
        mTencent.logout(mActivity);
    }
}
