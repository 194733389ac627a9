/*
 * Builds and queues the account, login, class, service-purchase and points requests as static
 * methods. Each method fills a string map, wraps it in a request with two listeners and queues it
 * on the shared BaseRequestUtil instance. Every map carries REQUEST_MODULES, set to the MeAction
 * class name, and a REQUEST_ACTION value next to the business fields. Results come back through
 * the caller's callback: a Volley transport error goes to failed(VolleyError), an error report
 * from the request layer goes to failed(code, message), and a parsed reply counts as success only
 * when both ret and errcode are 0. Most methods then pass the request URL to the callback through
 * setUrl, and some also return it.
 */
package com.obsavik.epaper.modules.me.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.StringUtils;
import com.caldario.libs.utils.volley.BaseRequest;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.LoginErrorLog;
import com.obsavik.epaper.bean.LoginInfo;
import com.obsavik.epaper.bean.LoginTokenInfo;
import com.obsavik.epaper.bean.NewRegistUser;
import com.obsavik.epaper.bean.RfTokenInfo;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.BasePaging;
import com.obsavik.epaper.modules.epaper.bean.Subject;
import com.obsavik.epaper.modules.epaper.dao.HeadOverrideRequest;
import com.obsavik.epaper.modules.me.bean.BindInfo;
import com.obsavik.epaper.modules.me.bean.BindPhoneInfo;
import com.obsavik.epaper.modules.me.bean.ClassMember;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.DoWorkReport;
import com.obsavik.epaper.modules.me.bean.Duiba;
import com.obsavik.epaper.modules.me.bean.ExperimentService;
import com.obsavik.epaper.modules.me.bean.Issued;
import com.obsavik.epaper.modules.me.bean.NewUserInfo;
import com.obsavik.epaper.modules.me.bean.SchoolDetail;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.me.bean.ServiceInfo;
import com.obsavik.epaper.modules.me.bean.ServicePriceInfo;
import com.obsavik.epaper.modules.me.bean.UserBg;
import com.obsavik.epaper.modules.me.bean.UserPointMedalsBean;
import com.obsavik.epaper.modules.me.bean.UserPointRankBean;
import com.obsavik.epaper.modules.me.bean.WrongQuestion;
import com.obsavik.epaper.modules.me.bean.WxOrder;
import com.obsavik.epaper.modules.me.bean.WxParent;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DeviceUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.mobilelib.bean.DetailUserInfo;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.BaseRequestUtil;

import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static request builders and one constant, so calls share no state apart from
 * BaseRequestUtil's queue and whatever the request classes keep.
 */
class MeRequest {
    /**
     * Tag passed as the second argument of BaseRequestUtil.add by getUserToken, updateToken and
     * getUserIdByPhone, so those three login-side requests are queued under one shared name while
     * the rest are queued untagged.
     */
    public static final String TAG_REQUEST_LOGIN = "TAG_REQUEST_LOGIN";

    /**
     * Registers a user with the SMS-checked mobile and verify code, the real name, sex and
     * password, and parses the reply into NewRegistUser. A double MD5 code over name, sex and
     * password goes out with them, so those three values must be passed exactly as they are sent.
     */
    public static void registerUser(String businessId, final String mobile, final String verifyCode, String realName,
                                    String sex, String password, String rePassword
            , final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("business_id", businessId);
        paramsMap.put("verify_code", verifyCode);
        // Only the map value is URL-encoded, with the one-argument encode that uses the platform
        // default charset; the string signed two lines below uses the raw, unencoded name.
        paramsMap.put("realName", URLEncoder.encode(realName));
        paramsMap.put("sex", sex);
        paramsMap.put("mobile", mobile);
        paramsMap.put("password", password);
        // Joins real name, sex and password with underscores and then appends the fixed suffix;
        // for realName Ann, sex 1 and password pw the text is Ann_1_pw followed by the suffix.
        // Changing the field order or the separator changes the code sent.
        String st = realName + "_" + sex + "_" + password + "_YOUR_MD5_SECRET";
        // md5 runs twice: the digest of the joined text is hashed again, and only that second
        // digest goes out as code.
        String code = StringUtils.md5(StringUtils.md5(st));
        paramsMap.put("code", code);
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_REGIST_USER);
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        // The first listener receives Volley transport errors; the ResponseCallback receives the
        // request layer's own error reports and its parsed successes.
        HttpRequest request = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int i, String s) {
                callBack.failed(i, s);
            }

            @Override
            public void success(Object o, int i, int i1, String s) {
                // i is the outer ret and i1 the errcode; both must be 0, and any other pair
                // reports errcode rather than ret, together with the message. The same rule is
                // repeated in every method below.
                if (i == 0 && i1 == 0)
                    callBack.success(o);
                else
                    callBack.failed(i1, s);
            }
        });
        // Data type 2 is set on every request here that relies on the four-argument success
        // override; getListenWorkCorrect and addPoint, which read the raw string themselves, do
        // not use it.
        request.setResponseDataType(2);
        request.setResponseClazz(NewRegistUser.class);
        // The request is queued first and the URL is read afterwards, so setUrl stores the address
        // of the request that is already in the queue.
        BaseRequestUtil.getInstance().add(request);
        callBack.setUrl(request.getUrl());
    }

    /**
     * Asks for a login address for userID, using the constructor with the extra int 1, and parses
     * the reply into a Duiba bean.
     */
    public static void getDuibaLoginurl(BaseCallBack callBack, String userID) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_USER_GET_DUIBAURL);
        paramsMap.put("userId", userID);
        HttpRequest httpRequest = new HttpRequest(1, paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int i, String s) {
                callBack.failed(i, s);
            }

            @Override
            public void success(Object o, int i, int i1, String s) {
                if (i == 0 && i1 == 0)
                    callBack.success(o);
                else
                    callBack.failed(i1, s);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(Duiba.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Sends a request whose action is a fixed literal address with a long query string instead of
     * a MeAction constant, and parses any reply into NewRegistUser; unlike most methods here it
     * never calls callBack.setUrl.
     */
    public static void test(BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<>();
        String url = "http://pay.payhost.example/cash/AlipayMobileNotify&service=mobile.securitypay.pay&payment_type=1&_input_charset=utf-8&it_b_pay=30m&sign=D5%2bGH100xa9qlPzfvMDjBq22o1NDY6fzwkvighktUho85WQTGsAB8ScLbRchShLMLBZRd9GI9pMk3%2bw3PKWB%2f8wOkyNPPFZZJbWJPNLY5x2b0I3uoCexjS%2bdqFJQwSq7eCpXAGpuGqYcDAPHEx7qb5sibnsbAZIBlKfoZW6ttw8%3d&sign_type=RSA";
        paramsMap.put("REQUEST_ACTION", url);
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int i, String s) {
                callBack.failed(i, s);
            }

            @Override
            public void success(Object o, int i, int i1, String s) {
                if (i == 0 && i1 == 0)
                    callBack.success(o);
                else
                    callBack.failed(i1, s);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(NewRegistUser.class);
        BaseRequestUtil.getInstance().add(httpRequest);
    }

    /**
     * Logs in with user name, school, state and password and parses the reply into LoginInfo. Both
     * non-transport failure paths record the code and message in a LoginErrorLog and hand it to
     * FeedbackUtil before callBack hears of the failure; a Volley transport error skips that
     * record. The request is queued under TAG_REQUEST_LOGIN.
     */
    public static void getUserToken(Context mContext, final String userName,long school, int state, final String passWord, final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_USER_TOKEN);
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("userName", userName);
        // school and state become decimal text by concatenation, so school 1024 is sent as 1024
        // and state 0 as 0.
        paramsMap.put("schoolId", school+"");
        paramsMap.put("state", state+"");
        paramsMap.put("passWord", passWord);
        paramsMap.put("clientId", EConstants.CLIENT_ID);
        // Sends the numeric version code, whereas getIssued sends the version name under the same
        // appVersionId key.
        paramsMap.put("appVersionId", DeviceUtil.getVersionCode(mContext));
        paramsMap.put("brandId", String.valueOf(EApplication.BRAND_ID));
        // the password is kept out of the log
        Log.e("===","getUserToken: userName=" + userName);

        // One log object per call, captured by both callbacks, so it describes only this attempt
        // and is never shared between logins.
        LoginErrorLog loginErrorLog=new LoginErrorLog();
        // The params text puts a fixed literal in the passWord slot, not the caller's password,
        // next to the user name, client id and brand id.
        loginErrorLog.setParams("userName:" + userName + "passWord: " + "123456"+"clientId: " + EConstants.CLIENT_ID+ "brandId: " + String.valueOf(EApplication.BRAND_ID));
        HttpRequest httpRequest = new HttpRequest(false, paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void success(Object o, int i, int i1, String s) {
                // the token data is kept out of the log
                Log.e("===","success: " + i+"==="+i1 +"==="+s);
                if (i == 0 && i1 == 0){
                    callBack.success(o);
                }
                else{
                    // Records errcode (the second status) rather than ret; String.valueOf turns a
                    // null message into the text null, so the log always gets a string.
                    loginErrorLog.setErrorCode(i1);
                    loginErrorLog.setErrorMsg(String.valueOf(s));
                    // The log is handed over before callBack.failed, so the record exists even if
                    // the caller's failure handling throws.
                    FeedbackUtil.getInstance().addFeedLockLog(loginErrorLog);
                    callBack.failed(i1, s);
                }
            }

            @Override
            public void error(int i, String s) {
                Log.e("===","error: " + i+"==="+s);
                // Same record as the status failure above, but with the code passed to the error
                // callback.
                loginErrorLog.setErrorCode(i);
                loginErrorLog.setErrorMsg(String.valueOf(s));
                FeedbackUtil.getInstance().addFeedLockLog(loginErrorLog);
                callBack.failed(i, s);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(LoginInfo.class);
        // Queued under the login tag, like updateToken and getUserIdByPhone.
        BaseRequestUtil.getInstance().add(httpRequest, TAG_REQUEST_LOGIN);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Sends a feedback text with the app name, app version name, phone and OS versions, user name
     * and mobile, and parses the reply into Issued. All building happens inside the try, so an
     * exception while reading resources or device data ends the call without reaching callBack at
     * all.
     */
    public static void getIssued(Context context, String content, String userId, String mobile, final BaseExtCallBack callBack) {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_ISSUED);
            paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
            paramsMap.put("brandId", "" + EApplication.BRAND_ID);
            // Chooses the app name by build client id: for any id other than the one compared here
            // the app_name string resource is sent; for that one id a brand name saved in shared
            // preferences is sent when it is non-empty, with the resource as fallback when it is
            // null or empty.
            if (!"100151".equals(EConstants.CLIENT_ID)) {
                paramsMap.put("appName", context.getResources().getString(R.string.app_name));
            } else {
                String brandName = CWSys.getSharedString("KEY_NO_PWD_TO_LOGIN_CURRENT_BRAND_NAME");
                Log.e("getIssued", "brandName: " + brandName);
                if (!TextUtils.isEmpty(brandName))
                    paramsMap.put("appName", brandName);
                else
                    paramsMap.put("appName", context.getResources().getString(R.string.app_name));
            }
            paramsMap.put("userName", userId);
            paramsMap.put("mobile", mobile);
            paramsMap.put("appVersionId", DeviceUtil.getVersionName(context));
            paramsMap.put("phoneVersion", DeviceUtil.getPhoneVersion());
            paramsMap.put("osVersion", DeviceUtil.getOsVersion());
            paramsMap.put("content", content);
            // Uses the constructor taking both a boolean true and the int 1, unlike the login
            // requests, which pass false.
            HttpRequest httpRequest = new HttpRequest(true, 1, paramsMap, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    callBack.failed(volleyError);
                }
            }, new BaseRequest.ResponseCallback() {
                @Override
                public void success(Object o, int i, int i1, String s) {
                    if (i == 0 && i1 == 0) {
                        callBack.success(o);
                    } else
                        callBack.failed(i1, s);
                }

                @Override
                public void error(int i, String s) {
                    callBack.failed(i, s);
                }
            });
            httpRequest.setResponseDataType(2);
            httpRequest.setResponseClazz(Issued.class);
            BaseRequestUtil.getInstance().add(httpRequest);
            callBack.setUrl(httpRequest.getUrl());
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    /**
     * Trades a refresh token for new token data, parsed into RfTokenInfo, with a signature over
     * the request fields; it is queued under TAG_REQUEST_LOGIN like the login itself.
     */
    public static void updateToken(String refreshToken
            , final BaseCallBack callBack) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("refreshToken", refreshToken);
        // publicKey is derived from the client secret by DeviceUtil and is one of the three fields
        // covered by the signature.
        paramsMap.put("publicKey", DeviceUtil.getPublicKey(EConstants.CLIENT_SECRECT));
        paramsMap.put("clientId", EConstants.CLIENT_ID);
        // The sign is computed while the map holds only refreshToken, publicKey and clientId; sign
        // and the two REQUEST_ keys are added after it, so they stay outside the signed data. A
        // business field put after this line would go out unsigned.
        String sign = DeviceUtil.getSign(paramsMap);
        paramsMap.put("sign", sign);

        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_UPDATE_USER_TOKEN);
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        HttpRequest httpRequest = new HttpRequest(false, paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void success(Object o, int i, int i1, String s) {
                if (i == 0 && i1 == 0)
                    callBack.success(o);
                else
                    callBack.failed(i1, s);
            }

            @Override
            public void error(int i, String s) {
                callBack.failed(i, s);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(RfTokenInfo.class);
        BaseRequestUtil.getInstance().add(httpRequest, TAG_REQUEST_LOGIN);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Looks up user info for a mobile number within a brand, parses it into NewUserInfo and queues
     * the request under the login tag.
     */
    public static void getUserIdByPhone(int brandId, final String phoneNum, final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_USER_ID_BY_PHONE);
        paramsMap.put("brandId", "" + brandId);
        paramsMap.put("mobile", phoneNum);
        // Writes the phone number to the debug log under the xinxi tag.
        Log.d("xinxi", "----\u4f60\u6ca12---" + phoneNum);
        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int i, String s) {
                callBack.failed(i, s);
            }

            @Override
            public void success(Object o, int i, int i1, String s) {
                if (i == 0 && i1 == 0) {
                    callBack.success(o);
                } else
                    callBack.failed(i1, s);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(NewUserInfo.class);
        BaseRequestUtil.getInstance().add(httpRequest, TAG_REQUEST_LOGIN);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Trades an appId and code for token data parsed into LoginTokenInfo. client_secret, scope
     * all, oauth_version 2.0 and termtype 5 are the same on every call; only appid, code, svrtype
     * and the optional flag vary.
     */
    public static void getTokenByCode(String appId, String code, String svrtype, int flag
            , final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("client_secret", EConstants.CLIENT_SECRECT);
        paramsMap.put("scope", "all");
        paramsMap.put("oauth_version", "2.0");
        paramsMap.put("termtype", "5");

        paramsMap.put("appid", appId);
        paramsMap.put("code", code);
        paramsMap.put("svrtype", svrtype);
        // A flag of 0 is left out of the map entirely, so only non-zero flags such as 1 are sent,
        // as the text 1.
        if (flag != 0)
            paramsMap.put("flag", String.valueOf(flag));

        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_TOKEN_BY_CODE);
        HttpRequest httpRequest = new HttpRequest(false, paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int i, String s) {
                callBack.failed(i, s);
            }

            @Override
            public void success(Object o, int i, int i1, String s) {
                if (i == 0 && i1 == 0) {
                    callBack.success(o);
                } else
                    callBack.failed(i1, s);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(LoginTokenInfo.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Sends the same fixed OAuth fields as getTokenByCode but identifies the user by openid with
     * an existing access token and its expiry. It parses LoginTokenInfo as well, and never calls
     * callBack.setUrl.
     */
    public static void getTokenByOpenId(String appId, String openId, String accessToken, String expiresin
            , String refreshToken, String svrtype
            , final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("client_secret", EConstants.CLIENT_SECRECT);
        paramsMap.put("scope", "all");
        paramsMap.put("oauth_version", "2.0");
        paramsMap.put("termtype", "5");

        paramsMap.put("appid", appId);
        paramsMap.put("openid", openId);
        paramsMap.put("access_token", accessToken);
        paramsMap.put("expires_in", expiresin);
        // TextUtils.isEmpty is true for null and for empty text, so either leaves refresh_token
        // out; svrtype below follows the same rule, while expires_in is always put.
        if (!TextUtils.isEmpty(refreshToken))
            paramsMap.put("refresh_token", refreshToken);
        if (!TextUtils.isEmpty(svrtype))
            paramsMap.put("svrtype", svrtype);

        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_TOKEN_BY_OPENID);
        HttpRequest httpRequest = new HttpRequest(false, paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int i, String s) {
                callBack.failed(i, s);
            }

            @Override
            public void success(Object o, int i, int i1, String s) {
                if (i == 0 && i1 == 0) {
                    callBack.success(o);
                } else
                    callBack.failed(i1, s);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(LoginTokenInfo.class);
        BaseRequestUtil.getInstance().add(httpRequest);
    }

    /**
     * 绑定获取
     */
    public static void getBindInfo(String business_id, String userId, final BaseCallBack bindCallBack) {
        // Asks for the binding details of userId within business_id and parses them into BindInfo;
        // every outcome goes to bindCallBack through the same routes as the other methods.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.GET_BIND_PHONE_INFO);
        paramsMap.put("business_id", business_id);
        paramsMap.put("userId", userId);
        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                bindCallBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int i, String s) {
                bindCallBack.failed(i, s);
            }

            @Override
            public void success(Object o, int i, int i1, String s) {
                if (i == 0 && i1 == 0) {
                    bindCallBack.success(o);
                } else
                    bindCallBack.failed(i1, s);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(BindInfo.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        bindCallBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Fetches the base profile of userId and parses it into UserInfoBase.
     */
    public static void getUserInfoBase(final BaseCallBack callBack, String userId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("userId", userId);
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_USER_INFO_BASE);
        HttpRequest request = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String msg) {
                callBack.failed(errcode, msg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0)
                    callBack.success(data);
                else
                    callBack.failed(errcode, msg);
            }
        });
        request.setResponseDataType(2);
        request.setResponseClazz(UserInfoBase.class);
        BaseRequestUtil.getInstance().add(request);
        callBack.setUrl(request.getUrl());
    }

    /**
     * Fetches the detailed profile, parsed into DetailUserInfo; the map carries only the app's
     * BRAND_ID and the routing keys, with no user id.
     */
    public static void getDetailUserInfo(final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("brandId", EApplication.BRAND_ID + "");
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_DETAIL_USER_INFO);
        HttpRequest request = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String msg) {
                callBack.failed(errcode, msg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0)
                    callBack.success(data);
                else
                    callBack.failed(errcode, msg);
            }
        });
        request.setResponseDataType(2);
        request.setResponseClazz(DetailUserInfo.class);
        BaseRequestUtil.getInstance().add(request);
        callBack.setUrl(request.getUrl());
    }

    /**
     * Sends only the routing keys and expects a JSON list, read as List<SchoolDetail>.
     */
    public static void getSchoolInfo(final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_SCHOOL_INFO);
        HttpRequest request = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String msg) {
                callBack.failed(errcode, msg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0)
                    callBack.success(data);
                else
                    callBack.failed(errcode, msg);
            }
        });
        request.setResponseDataType(2);
        // An anonymous TypeToken subclass keeps the generic element type, which a plain Class
        // cannot carry, so list replies use setResponseType with the full Type instead of
        // setResponseClazz.
        request.setResponseType(new TypeToken<List<SchoolDetail>>() {
        }.getType());
        BaseRequestUtil.getInstance().add(request);
        callBack.setUrl(request.getUrl());
    }

    /**
     * Pages through study records: brandId, isOnline, page and pageSize go out as decimal text, so
     * page 2 with pageSize 20 sends page=2 and pageSize=20. The reply is read as a BasePaging of
     * Answer.
     */
    public static void getMyStudyRecord(int brandId, int isOnline, int page, int pageSize, final BaseCallBack backCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", MeAction.class.getName());
        params.put("REQUEST_ACTION", MeAction.ACTION_GET_MY_STUDY_RECORD);
        params.put("brandId", "" + brandId);
        params.put("isOnline", "" + isOnline);
        params.put("page", "" + page);
        params.put("pageSize", "" + pageSize);

        // The lambda is the Volley error listener in short form and behaves like the anonymous
        // listeners elsewhere.
        HttpRequest httpRequest = new HttpRequest(params, e -> backCallBack.failed(e)
                , new BaseRequest.ResponseCallback() {

            @Override
            public void error(int errcode, String errmsg) {
                backCallBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0)
                    backCallBack.success(data);
                else
                    backCallBack.failed(errcode, msg);
            }
        });

        httpRequest.setResponseDataType(2);
        httpRequest.setResponseType(new TypeToken<BasePaging<Answer>>() {
        }.getType());
        BaseRequestUtil.getInstance().add(httpRequest);
        backCallBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Fetches the correction data for one piece of work by doworkId and hands callBack the data
     * field as text, leaving any further parsing to the caller.
     */
    public static void getListenWorkCorrect(String doworkId, BaseCallBack backCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", MeAction.class.getName());
        params.put("REQUEST_ACTION", MeAction.ACTION_GET_LISTEN_WORK_CORRECT);
        params.put("doworkId", doworkId);

        HttpRequest httpRequest = new HttpRequest(params, e -> backCallBack.failed(e)
                , new BaseRequest.ResponseCallback() {

            @Override
            public void error(int errcode, String errmsg) {
                backCallBack.failed(errcode, errmsg);
            }

            // Overrides the single-string success instead of the parsed one, so this method reads
            // the ret/errcode envelope itself and sets no response type.
            @Override
            public void success(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getInt throws JSONException when ret or errcode is missing or not numeric,
                    // which lands in the catch below.
                    int ret = jsonObject.getInt("ret");
                    int errcode = jsonObject.getInt("errcode");
                    // On a non-zero status the failure message is the whole raw body rather than a
                    // message field.
                    if (ret == 0 && errcode == 0) {
                        // getString returns the data value as text even when it is an object or
                        // array, so callers receive its JSON form.
                        String listening = jsonObject.getString("data");
                        backCallBack.success(listening);
                    } else
                        backCallBack.failed(errcode, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparsable JSON is reported as code -1 with an empty message.
                    backCallBack.failed(-1, "");
                }
            }
        });

        BaseRequestUtil.getInstance().add(httpRequest);
        backCallBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Sends moduleId under the key moduleIds together with brandId, and reads a List of
     * DoWorkReport.
     */
    public static void getDoWorkReport(int brandId, String moduleId, BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_DOWORK_REPORT);
        paramsMap.put("brandId", brandId + "");
        paramsMap.put("moduleIds", moduleId);

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void success(Object o, int i, int i1, String s) {
                if (i == 0 && i1 == 0) {
                    callBack.success(o);
                } else
                    callBack.failed(i1, s);
            }

            @Override
            public void error(int i, String s) {
                callBack.failed(i, s);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseType(new TypeToken<List<DoWorkReport>>() {
        }.getType());
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }


    /**
     * Opens a trial of a service type for userId and returns the queued request's URL, the same
     * value given to setUrl. The count is sent under the capitalised key Num, and the reply is
     * parsed into ExperimentService.
     */
    public static String openExperiment(long userId, int serviceTypeId, int versionType, int num, int typeId, BaseCallBack backCallBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_OPEN_EXPERIMENT);
        paramsMap.put("userId", userId + "");
        paramsMap.put("serviceTypeId", serviceTypeId + "");
        paramsMap.put("versionType", versionType + "");
        paramsMap.put("Num", num + "");
        paramsMap.put("typeId", typeId + "");

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                backCallBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int i, String s) {
                backCallBack.failed(i, s);
            }

            @Override
            public void success(Object o, int i, int i1, String s) {
                if (i == 0 && i1 == 0)
                    backCallBack.success(o);
                else
                    backCallBack.failed(i1, s);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(ExperimentService.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        backCallBack.setUrl(httpRequest.getUrl());

        return httpRequest.getUrl();
    }

    /**
     * Looks up the parent linked to userId, with stateId fixed at 5, and parses the reply into
     * WxParent. On a non-zero status it calls the message-only failed(s), so errcode does not
     * reach the caller here as it does in the other methods.
     */
    public static String getMyParent(long userId, BaseCallBack backCallBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_MYPARENT);
        paramsMap.put("userId", userId + "");
        paramsMap.put("stateId", "5");

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                backCallBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int i, String s) {
                backCallBack.failed(i, s);
            }

            @Override
            public void success(Object o, int i, int i1, String s) {
                if (i == 0 && i1 == 0)
                    backCallBack.success(o);
                else
                    backCallBack.failed(s);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(WxParent.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        backCallBack.setUrl(httpRequest.getUrl());

        return httpRequest.getUrl();
    }


    /**
     * Places an order for one service, parsed into WxOrder, and returns the request URL. Values
     * become text by concatenation: price 9.9f is sent as 9.9, and serviceName + "" sends the text
     * null for a null name.
     */
    public static String sendBuyService(long userId, int serviceId, String serviceName, float price, int unit, BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_SEN_BUY_SERVICE);
        paramsMap.put("userId", userId + "");
        paramsMap.put("stateId", "5");
        paramsMap.put("serviceId", serviceId + "");
        paramsMap.put("serviceName", serviceName + "");
        paramsMap.put("price", price + "");
        paramsMap.put("unit", "" + unit);
        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int i, String s) {
                callBack.failed(i, s);
            }

            @Override
            public void success(Object o, int i, int i1, String s) {
                if (0 == i && 0 == i1)
                    callBack.success(o);
                else
                    callBack.failed(i1, s);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(WxOrder.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
        return httpRequest.getUrl();
    }

    /**
     * Queries the state of a service type for one user id, sent under the key uIds with brandId,
     * and returns both a List of ServiceInfo through callBack and the request URL.
     */
    public static String serviceState(int brandId, long uIds, int serviceTypeId, BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_SERVICE_STATE);
        paramsMap.put("uIds", uIds+"");
        paramsMap.put("serviceTypeId", serviceTypeId + "");
        paramsMap.put("brandId", brandId + "");

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int i, String s) {
                callBack.failed(i, s);
            }

            @Override
            public void success(Object o, int i, int i1, String s) {
                if (0 == i && 0 == i1)
                    callBack.success(o);
                else
                    callBack.failed(i1, s);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseType(new TypeToken<List<ServiceInfo>>() {
        }.getType());
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
        return httpRequest.getUrl();
    }

    /**
     * Lists the subjects for a grade within a brand; the parameter spelled salesTpe goes out under
     * the key salesType, and the reply is a List of Subject.
     */
    public static void getSubjectListByGrade(int brandId, int gradeId, int salesTpe, BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_SUBJECT_LIST);
        paramsMap.put("gradeId", gradeId + "");
        paramsMap.put("brandId", brandId + "");
        paramsMap.put("salesType", salesTpe + "");

        HttpRequest request = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String msg) {
                callBack.failed(errcode, msg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (0 == ret && 0 == errcode)
                    callBack.success(data);
                else
                    callBack.failed(errcode, msg);
            }
        });
        request.setResponseDataType(2);
        request.setResponseType(new TypeToken<List<Subject>>() {
        }.getType());
        BaseRequestUtil.getInstance().add(request);
        callBack.setUrl(request.getUrl());
    }


    /**
     * Sends userIcon as the avatar field through the private helper below.
     */
    public static void updateUserInfo(String userIcon, final BaseCallBack callBack) {
        updateUserInfo(MeAction.ACTION_POST_UPDATE_USER_INFO, "avatar", userIcon, callBack);
    }

    /** The real name goes to the user's info (set_info); the avatar request would store it as the avatar. */
    public static void updateUserName(String realName, final BaseCallBack callBack) {
        updateUserInfo(MeAction.ACTION_POST_UPDATE_USER_INFO_CALDARIO, "realName", realName, callBack);
    }

    /**
     * Builds a one-field update from the given action, key and value, so the two public wrappers
     * differ only in those three arguments. No response class or type is set here, unlike the
     * other requests that use data type 2.
     */
    private static void updateUserInfo(String action, String key, String value, final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", action);
        paramsMap.put(key, value);

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Updates the user's background and parses the reply into UserBg. isTop picks both the
     * constructor and the payload: when false, userIcon goes out as backGround and the constructor
     * with the int 1 is used; when true, only brandId and the routing keys are sent, so userIcon
     * is not used.
     */
    public static void updateUserBgInfo(String userIcon, boolean isTop, final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_POST_UPDATE_USER_BG_INFO);
        paramsMap.put("brandId", EApplication.BRAND_ID + "");
        HttpRequest httpRequest;
        if (!isTop) {
            paramsMap.put("backGround", userIcon);
            httpRequest = new HttpRequest(1, paramsMap, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    callBack.failed(volleyError);
                }
            }, new BaseRequest.ResponseCallback() {
                @Override
                public void error(int errcode, String errmsg) {
                    callBack.failed(errcode, errmsg);
                }

                @Override
                public void success(Object data, int ret, int errcode, String msg) {
                    if (ret == 0 && errcode == 0) {
                        callBack.success(data);
                    } else
                        callBack.failed(errcode, msg);
                }
            });
        } else {
            httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    callBack.failed(volleyError);
                }
            }, new BaseRequest.ResponseCallback() {
                @Override
                public void error(int errcode, String errmsg) {
                    callBack.failed(errcode, errmsg);
                }

                @Override
                public void success(Object data, int ret, int errcode, String msg) {
                    if (ret == 0 && errcode == 0) {
                        callBack.success(data);
                    } else
                        callBack.failed(errcode, msg);
                }
            });
        }


        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(UserBg.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Joins the class that applyCode points to, sent under the key _applyCode with brandId, and
     * parses the reply into Clazz.
     */
    public static void joinClassByApplyCode(int brandId, String applyCode, final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("_applyCode", applyCode);
        paramsMap.put("brandId", brandId + "");
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_JOIN_CLASS);

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(Clazz.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Lists classes with version fixed at 3 and userRole at 1 for the given brand, read as
     * List<Clazz>.
     */
    public static void getClassList(int brandId, final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("version", "3");
        paramsMap.put("brandId", brandId + "");
        paramsMap.put("userRole", "1");
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_CLASS_LIST);

        HttpRequest httpRequest = new HttpRequest(paramsMap, e -> callBack.failed(e)
                , new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseType(new TypeToken<List<Clazz>>() {
        }.getType());
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Pages the members of a class, read as List<ClassMember>. pageIndex is sent under the key
     * flag and pageSize under role, so page 1 with 30 per page goes out as flag=1 and role=30.
     */
    public static void getClassMembers(int brandId, long classId, int pageIndex, int pageSize, final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("version", "3");
        paramsMap.put("brandId", brandId + "");
        paramsMap.put("_classId", classId + "");
        paramsMap.put("flag", pageIndex + "");
        paramsMap.put("role", pageSize + "");
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_CLASS_MEMBERS);

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseType(new TypeToken<List<ClassMember>>() {
        }.getType());
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Lists the classes found by a mobile number within a brand, read as List<Clazz>; phoneNum +
     * "" sends the text null for null input.
     */
    public static void getClassListByTeacherPhoneNum(int brandId, final String phoneNum, final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("brandId", brandId + "");
        paramsMap.put("mobile", phoneNum + "");
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_CLASS_LIST_BY_MOBILE);

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseType(new TypeToken<List<Clazz>>() {
        }.getType());
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Sends from_id, to_id and role under the keys from_Id, to_Id and role. Clazz.class is passed
     * to setResponseType rather than setResponseClazz, which compiles because a Class is also a
     * Type.
     */
    public static void joinClassById(int brandId, int role, long from_id, long to_id, final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("brandId", brandId + "");
        paramsMap.put("from_Id", from_id + "");
        paramsMap.put("to_Id", to_id + "");
        paramsMap.put("role", role + "");
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_JOIN_CLASS_BY_ID);

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else {
                    callBack.failed(errcode, msg);
                }
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseType(Clazz.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Fetches one class by classId within a brand and parses it into Clazz.
     */
    public static void getClassDetail(int brandId, long classId, final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("brandId", brandId + "");
        paramsMap.put("classId", classId + "");
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_CLASS_DETAIL);

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(Clazz.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Requests an SMS verify code for mobile within business_id using template_id; the reply is a
     * Boolean.
     */
    public static void getSmsVerityCode(String businessId, final String mobile, String template_id, final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_SMS_VERITY_CODE);
        paramsMap.put("business_id", businessId);
        paramsMap.put("mobile", mobile);
        paramsMap.put("template_id", template_id);

        HttpRequest httpRequest = new HttpRequest(paramsMap, e -> callBack.failed(e)
                , new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(Boolean.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Sends userId, business_id, mobile and verify_code with the bind action and parses the reply
     * into BindPhoneInfo.
     */
    public static void BindPhone(String userId, String business_id, final String mobile, String verify_code, final BaseCallBack callBack)//绑定
    {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_BIND_PHONE);
        paramsMap.put("userId", userId);
        paramsMap.put("business_id", business_id);
        paramsMap.put("mobile", mobile);
        paramsMap.put("verify_code", verify_code);
        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0)
                    callBack.success(data);
                else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(BindPhoneInfo.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Sends business_id, mobile and verify_code with the check action and reads a Boolean reply.
     */
    public static void ValidSmsVerityCode(String business_id, final String mobile, String verify_code, final BaseCallBack callBack)//检查验证码是否有效
    {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_CHECK_SMS_VERITY_CODE);
        paramsMap.put("business_id", business_id);
        paramsMap.put("mobile", mobile);
        paramsMap.put("verify_code", verify_code);
        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0)
                    callBack.success(data);
                else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(Boolean.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Sends the same action as getSmsVerityCode, keyed by brandId and mobile instead of
     * business_id and template_id, and parses the reply as Clazz.
     */
    public static void ModifyPhone(int BrandId, final String mobile, final BaseCallBack callBack)        //获取验证码
    {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_SMS_VERITY_CODE);
        paramsMap.put("brandId", BrandId + "");
        paramsMap.put("mobile", mobile);

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(Clazz.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Sends business_id, mobile, the verify code, password and confirmPassword with the reset
     * action; the two passwords are passed on as given, with no comparison made here, and the
     * reply is a Boolean.
     */
    public static void reSetPSW(String business_id, final String mobile, String verify_code, String password, String confirmPassword, final BaseCallBack callBack)//重设PSW
    {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_RESET_PSW);
        paramsMap.put("business_id", business_id);
        paramsMap.put("mobile", mobile);
        paramsMap.put("verify_code", verify_code);
        paramsMap.put("password", password);
        paramsMap.put("confirmPassword", confirmPassword);

        HttpRequest httpRequest = new HttpRequest(paramsMap, e -> callBack.failed(e)
                , new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(Boolean.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Looks up a class by apply code with the class-info action; _cId is always sent as 0, and the
     * reply is parsed into Clazz.
     */
    public static void getClassInfoByApplyCode(int brandId, String applyCode, final BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_CLASS_INFO);
        paramsMap.put("brandId", brandId + "");
        paramsMap.put("_cId", 0 + "");
        paramsMap.put("applyCode", applyCode);

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(Clazz.class);

        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * 获取错题
     *
     * @param doworkId 作业ID
     */
    public static void getMyWrongQuestion(String doworkId, final BaseCallBack callBack) {
        // Sends doworkId under the key doWorkId and reads a List of WrongQuestion.
        Map<String, String> map = new HashMap<String, String>();
        map.put("doWorkId", doworkId);
        map.put("REQUEST_MODULES", MeAction.class.getName());
        map.put("REQUEST_ACTION", MeAction.ACTION_GET_WRONG_QUESTON);

        HttpRequest httpRequest = new HttpRequest(map, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });

        httpRequest.setResponseDataType(2);
        httpRequest.setResponseType(new TypeToken<List<WrongQuestion>>() {
        }.getType());

        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }


    /**
     * 验证密码
     *
     * @param oldPwd 旧密码
     */
    public static void verifyPossword(String oldPwd, final BaseCallBack callBack) {
        // Sends the old password under the key pwd and expects an Integer result, unlike the
        // Boolean replies of the other password calls.
        Map<String, String> map = new HashMap<String, String>();
        map.put("pwd", oldPwd);
        map.put("REQUEST_MODULES", MeAction.class.getName());
        map.put("REQUEST_ACTION", MeAction.ACTION_VERIFY_PWD);

        HttpRequest httpRequest = new HttpRequest(map, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });

        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(Integer.class);

        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * 修改密码
     *
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     */
    public static String modifyPossword(String oldPwd, String newPwd, final BaseCallBack callBack) {
        // Sends the old and new passwords in one request, reads a Boolean reply and returns the
        // request URL.
        Map<String, String> map = new HashMap<>();
        map.put("oldPwd", oldPwd);
        map.put("newPwd", newPwd);
        map.put("REQUEST_MODULES", MeAction.class.getName());
        map.put("REQUEST_ACTION", MeAction.ACTION_MODIFY_PWD);

        HttpRequest httpRequest = new HttpRequest(map, e -> callBack.failed(e)
                , new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });

        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(Boolean.class);

        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
        return httpRequest.getUrl();
    }

    /**
     * 服务列表展示
     */
    public static String getServices(
            int systemId, int clientId,
            final BaseCallBack callBack) {
        // Renames the parameters on the way out: systemId is sent as brandId and clientId as
        // serviceId. The reply is a List of Service, and the request URL is returned as well.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_SERVICE_LIST);
        paramsMap.put("brandId", systemId + "");
        paramsMap.put("serviceId", clientId + "");

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseType(new TypeToken<List<Service>>() {
        }.getType());
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
        return httpRequest.getUrl();
    }

    /**
     * Sends serviceTypeId under the key sTypeId with versionType and reads a List of
     * ServicePriceInfo.
     */
    public static void getServicePirce(int serviceTypeId, int versionType, BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_ACTION", MeAction.GET_GET_SERVICE_PIRCE);
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("sTypeId", String.valueOf(serviceTypeId));
        paramsMap.put("versionType", String.valueOf(versionType));

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else {
                    callBack.failed(errcode, msg);
                }
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseType(new TypeToken<List<ServicePriceInfo>>() {
        }.getType());
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Posts a client log entry as a JSON body through HeadOverrideRequest, parsing an Integer
     * reply. It needs verify info with a non-null client id; without them it returns before
     * building anything and callBack is never called. It does not call setUrl.
     */
    public static void addFeedbackLog(int BrandId, String appVersion, String phoneVersion, String osVersion,
                                      String netWorkType, int errorType, String logDesc, String remark, final BaseCallBack callBack) {
        // Returns quietly when no verify info is held, before any field of it is read.
        if (HeadOverrideRequest.getVerifyInfo() == null) {
            return;
        }
        String clientId = HttpRequest.getVerifyInfo().getClientId();
        if (clientId == null || HeadOverrideRequest.getVerifyInfo() == null) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("brandId", BrandId + "");
        paramsMap.put("appVersion", appVersion);
        paramsMap.put("phoneVersion", phoneVersion);
        paramsMap.put("osVersion", osVersion);
        paramsMap.put("netWorkType", netWorkType);
        paramsMap.put("errorType", errorType + "");
        paramsMap.put("logDesc", logDesc);
        paramsMap.put("remark", remark);
        paramsMap.put("clientId", clientId);
        // The access token is read from the verify info at call time and travels inside the JSON
        // body rather than as a separate header set here.
        paramsMap.put("accessToken", HeadOverrideRequest.getVerifyInfo().getAccessToken());
        // The JSON is built before the two REQUEST_ keys are added, so the body holds only the
        // business fields while the map still carries the routing keys for the request.
        JSONObject jsonObject = new JSONObject(paramsMap);
        final String jsonStr = jsonObject.toString();

        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_ADD_FEEDBACK_LOG);

        HeadOverrideRequest httpRequest = new HeadOverrideRequest(1, paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    if (callBack != null) {
                        callBack.success(data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.failed(errcode, msg);
                    }
                }
            }
        }) {
            // Overriding getBody sends these JSON bytes in place of any body built from the map;
            // getBytes() uses the platform default charset.
            @Override
            public byte[] getBody() throws AuthFailureError {
                return jsonStr.getBytes();
            }
        };
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(Integer.class);
        BaseRequestUtil.getInstance().add(httpRequest);
    }

    /**
     * @param rechargeNo 购买充值的子单号
     */
    public static void toRefPlayState(int userId, String rechargeNo, BaseCallBack callBack) {
        // Asks for the state of one recharge order for userId; the action is a literal absolute
        // address rather than a MeAction constant, and the reply is parsed into NewUserInfo.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", "http://api.apphost.example/v2/pay/User/GetRechargeInfo");
        paramsMap.put("userId", userId + "");
        paramsMap.put("rechargeNo", rechargeNo);

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int i, String s) {
                callBack.failed(i, s);
            }

            @Override
            public void success(Object o, int i, int i1, String s) {
                if (i == 0 && i1 == 0) {
                    callBack.success(o);
                } else
                    callBack.failed(i1, s);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(NewUserInfo.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }


    /**
     * Returns the current time as year-month-day, two spaces, then 24-hour hours:minutes:seconds
     * in the default time zone. java.sql.Date keeps the full millisecond value, so the formatter
     * still sees the time of day, and a new formatter per call leaves no formatter shared between
     * threads.
     */
    public static String getCurrentTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        return format.format(date);
    }


    /**
     * Awards points for integralKey to a user, tied to objectId when one is given, and hands
     * callBack the number of points added as text, for example "5".
     */
    public static void addPoint(String userId, String userName, String integralKey, String objectId, final BaseCallBack callBack) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_ADD_POINT);
        paramsMap.put("userId", userId);
        paramsMap.put("userName", userName);
        paramsMap.put("integralKey", integralKey);
        // Only null leaves objectId out of the map; an empty string is still sent.
        if (objectId != null) {
            paramsMap.put("objectId", objectId);
        }


        // Uses the constructor with the int 1, like the other point and login-address posts.
        HttpRequest httpRequest = new HttpRequest(1, paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int ret = jsonObject.getInt("ret");
                    int errcode = jsonObject.getInt("errcode");
                    if (ret == 0 && errcode == 0) {
                        // A missing data field counts as 0 points, so success("0") can happen; a
                        // data value that is not numeric throws and goes to the catch, which
                        // reports -1.
                        int addPoint = jsonObject.has("data") ? jsonObject.getInt("data") : 0;
                        callBack.success(String.valueOf(addPoint));
                    } else {
                        // As in getListenWorkCorrect, a non-zero status reports the raw body as
                        // the message.
                        callBack.failed(errcode, data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failed(-1, "");
                }
            }
        });
        // Set to 1 here, where the single-string success override above reads the raw reply
        // itself.
        httpRequest.setResponseDataType(1);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }


    /**
     * Fetches the points and medals of userId and parses them into UserPointMedalsBean.
     */
    public static void getPoint(String userId, BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_GET_POINT);
        paramsMap.put("userId", userId);


        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (0 == ret && 0 == errcode) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(UserPointMedalsBean.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * 积分排行
     */
    public static void getUserPointRank(String userId, int type, BaseCallBack callBack) {
        // Sends userId with the rank action and parses the reply into UserPointRankBean.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_USER_POINT_RANK);
        paramsMap.put("userId", userId);

        HttpRequest httpRequest = new HttpRequest(paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (0 == ret && 0 == errcode) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(UserPointRankBean.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Requests a login address for userId, with redirect included only when it is neither null nor
     * empty, parses the reply into a Duiba bean and returns the request URL.
     */
    public static String getDuibaLogin(int userId, String redirect, BaseCallBack callBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", userId + "");
        if (!TextUtils.isEmpty(redirect))
            paramsMap.put("redirect", redirect);
        paramsMap.put("REQUEST_MODULES", MeAction.class.getName());
        paramsMap.put("REQUEST_ACTION", MeAction.ACTION_USER_GET_DUIBA_LOGIN);

        HttpRequest httpRequest = new HttpRequest(1, paramsMap, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else
                    callBack.failed(errcode, msg);
            }
        });
        httpRequest.setResponseDataType(2);
        httpRequest.setResponseClazz(Duiba.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
        return httpRequest.getUrl();
    }
}
