/*
 * Process-wide store for third-party login parameters, saved as serialized objects under fixed
 * keys through CWSys. QQ tokens are saved with their lifetime converted to an absolute expiry,
 * which isQQLoginExpires compares against the clock. Read failures are logged and turn into null.
 */
package com.obsavik.epaper.modules.otherlogin.utils;

import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.modules.otherlogin.bean.QQLoginParam;
import com.obsavik.epaper.modules.otherlogin.bean.WeiXinLoginParam;

import java.io.IOException;

public class LoginParamSharedUtil {
    private LoginParamSharedUtil(){}
    private static volatile LoginParamSharedUtil sharedUtil = null;
    public static LoginParamSharedUtil getInstance(){
        synchronized (LoginParamSharedUtil.class) {
            if (sharedUtil == null) sharedUtil = new LoginParamSharedUtil();
        }
        return sharedUtil;
    }

    public static final String TAG_WEIXIN_LOGIN_CODE = "weixin_login_code";
    public static final String TAG_QQ_LOGIN_PARAM = "qq_login_param";

    public void setWeiXinLoginParam(WeiXinLoginParam loginParam){
        try {
            CWSys.setSharedSerializable(TAG_WEIXIN_LOGIN_CODE, loginParam);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public WeiXinLoginParam getWeiXinLoginParam(){
        try {
            return (WeiXinLoginParam) CWSys.getSharedSerializable(TAG_WEIXIN_LOGIN_CODE);
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns the relative lifetime in seconds into an absolute time in milliseconds and writes it
     * back into loginParam. For example, expires_in "3600" at time T becomes T + 3600000. A
     * non-numeric value throws NumberFormatException, which the IOException catch does not handle.
     */
    public void setQQLoginParam(QQLoginParam loginParam){
        try {
            //字符串转long
            long orgExpires = Long.parseLong(loginParam.getExpires_in());
            loginParam.setExpires_in(String.valueOf(System.currentTimeMillis() + orgExpires * 1000));
            CWSys.setSharedSerializable(TAG_QQ_LOGIN_PARAM, loginParam);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Any failure, including a stored object of another type, yields null.
     */
    public QQLoginParam getQQLoginParam(){
        try {
            return (QQLoginParam) CWSys.getSharedSerializable(TAG_QQ_LOGIN_PARAM);
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reads storage again and returns true when nothing is cached or when the stored expiry is at
     * or before now.
     */
    public boolean isQQLoginExpires(){
        QQLoginParam qqLoginParam = getQQLoginParam();
        return qqLoginParam == null || Long.parseLong(qqLoginParam.getExpires_in())- System.currentTimeMillis() <= 0;
    }
}
