/*
 * Builds the requests for the message endpoints and queues them through BaseRequestUtil. Each
 * public method starts from params, adds its own fields, wraps the caller's BaseCallBack with
 * callback, and hands the request to add with the type the reply is parsed into. The error lambdas
 * pass their argument to failed(Object), while callback reports through failed(int, String).
 */
package com.obsavik.epaper.modules.msg.dao;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.caldario.libs.utils.volley.BaseRequest;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.modules.epaper.bean.BasePaging;
import com.obsavik.epaper.modules.epaper.dao.HeadOverrideRequest;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.msg.bean.IsDelWorkBean;
import com.obsavik.epaper.modules.msg.bean.MessageInfo;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.BaseRequestUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgRequest {

    private static Map<String, String> params(String action) {
        Map<String, String> params = new HashMap<>();
        // Every request map begins with these two entries; the action is the full URL constant
        // that MsgAction.getActionUrl matches.
        params.put("REQUEST_MODULES", MsgAction.class.getName());
        params.put("REQUEST_ACTION", action);
        return params;
    }

    private static BaseRequest.ResponseCallback callback(final BaseCallBack callBack) {
        return new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errcode, String errmsg) {
                callBack.failed(errcode, errmsg);
            }

            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                // Only ret 0 with errcode 0 counts as success; ret 0 with errcode 3, for example,
                // calls failed(3, msg).
                if (ret == 0 && errcode == 0)
                    callBack.success(data);
                else
                    callBack.failed(errcode, msg);
            }
        };
    }

    private static void add(BaseRequest request, Type type, BaseCallBack callBack) {
        request.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        request.setResponseType(type);
        BaseRequestUtil.getInstance().add(request);
        // The callback is given the request's URL after the request has been queued.
        callBack.setUrl(request.getUrl());
    }

    public static void getMessageListNew(final String postJson, final BaseCallBack callBack) {
        HeadOverrideRequest request = new HeadOverrideRequest(Request.Method.POST, params(MsgAction.ACTION_GET_MESSAGE_LIST_NEW),
                e -> callBack.failed(e), callback(callBack)) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Sends the caller's JSON as the raw body, encoded with the default charset, which
                // is UTF-8 on Android.
                return postJson.getBytes();
            }
        };
        // An anonymous TypeToken keeps the generic List<MessageInfo> type that erasure would
        // otherwise lose; HomeWorkRelatPresenter casts the data to this list.
        add(request, new TypeToken<List<MessageInfo>>() {
        }.getType(), callBack);
    }

    public static void getMsgsBySenderId(int brandId, long userId, int msgGroup, int page, int pageSize, final BaseCallBack callBack) {
        Map<String, String> params = params(MsgAction.ACTION_GET_MSGS_BY_SENDER_ID);
        // Numbers become strings by concatenation, e.g. page 2 is sent as "2".
        params.put("brandId", "" + brandId);
        params.put("userId", "" + userId);
        params.put("msgGroup", "" + msgGroup);
        params.put("page", "" + page);
        params.put("pageSize", "" + pageSize);
        add(new HttpRequest(params, e -> callBack.failed(e), callback(callBack)), new TypeToken<BasePaging<MessageInfo>>() {
        }.getType(), callBack);
    }

    public static void getDoWorkInfoFromNet(String doWorkId, final BaseCallBack callBack) {
        Map<String, String> params = params(MsgAction.ACTION_GET_DOWORK_INFO);
        params.put("doWorkId", doWorkId);
        add(new HttpRequest(params, e -> callBack.failed(e), callback(callBack)), WorkContents.class, callBack);
    }

    public static void setUserPushId(int brandId, long userId, String tag, int deviceType, String pushId, final BaseCallBack callBack) {
        Map<String, String> params = params(MsgAction.ACTION_SET_USER_PUSH_ID);
        params.put("brandId", "" + brandId);
        params.put("userId", "" + userId);
        params.put("tag", tag);
        params.put("deviceType", "" + deviceType);
        params.put("pushId", pushId);
        // Sent as POST, and the reply is parsed only as a plain Object.
        add(new HttpRequest(Request.Method.POST, params, e -> callBack.failed(e), callback(callBack)), Object.class, callBack);
    }

    public static void isDelWork(String workId, int brandId, long userId, int senderId, final BaseCallBack callBack) {
        Map<String, String> params = params(MsgAction.ACTION_IS_DEL_WORK);
        params.put("workId", workId);
        params.put("brandId", "" + brandId);
        params.put("userId", "" + userId);
        params.put("senderId", "" + senderId);
        add(new HttpRequest(params, e -> callBack.failed(e), callback(callBack)), IsDelWorkBean.class, callBack);
    }
}
