/*
 * Builds and queues the Volley requests for the word book: a paged list fetch whose reply is
 * parsed into WorkBookBean, and a POST of raw answer text whose reply is parsed into Boolean. Both
 * put the WorkBookAction class name and endpoint into the parameter map, then translate transport
 * errors and server codes into BaseCallBack success or failure calls. After queueing, each hands
 * the request URL to the callback with setUrl.
 */
package com.obsavik.epaper.modules.wordlist.dao;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.volley.BaseRequest;
import com.obsavik.epaper.modules.epaper.dao.HeadOverrideRequest;
import com.obsavik.epaper.modules.wordlist.bean.WorkBookBean;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.BaseRequestUtil;

import java.util.HashMap;
import java.util.Map;

public class WorkBookRequest {
    public final static String TAG_REQUEST_LOGIN = "TAG_REQUEST_LOGIN";
    /**
     * 获取单词列表
     */
    public static void getWorkBookListFromNet(
            int brandId, long userId, int curPage, int pzise, String scoreRange, BaseCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("REQUEST_MODULES", WorkBookAction.class.getName());
        param.put("REQUEST_ACTION", WorkBookAction.GET_WORKBOOK_LIST);
        // Numeric values are sent as strings; concatenation with an empty string converts them, so
        // userId 42 becomes "42".
        param.put("userId", userId + "");
        param.put("brandId", brandId + "");
        param.put("page", curPage + "");
        param.put("pageSize", pzise + "");

        // A null range leaves the key out of the map instead of sending an empty value.
        if(scoreRange!=null) {
            //分数范围
            param.put("scoreRange", scoreRange);
        }
        HttpRequest httpRequest = new HttpRequest(param, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.failed(volleyError);
                CWLog.e("TAT","volleyError.toString()");
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void success(Object data, int requestCode, int errCode, String errorMessage) {
                super.success(data, requestCode, errCode, errorMessage);
                // Only a response with both requestCode and errCode equal to 0 counts as success;
                // any nonzero code goes to failed with the server's code and message.
                if(requestCode == 0 && errCode == 0) {
                    callBack.success(data);
                }else{
                    callBack.failed(errCode,errorMessage);
                }
            }

            @Override
            public void error(int errCode, String errorMessage) {
                super.error(errCode, errorMessage);
                callBack.failed(errCode,errorMessage);
            }
        });
        // The reply is parsed as a single object of WorkBookBean, which the success callback then
        // receives as data.
        httpRequest.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        httpRequest.setResponseClazz(WorkBookBean.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());

    }
    /**
     * 提交单词答案
     */
    public static void submitWordReadWork(final String answerContent, BaseCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("REQUEST_MODULES", WorkBookAction.class.getName());
        param.put("REQUEST_ACTION", WorkBookAction.POST_WORDLIST_SUBMIT);
        // Unlike the list fetch, the parameters only name the module and action; the answer itself
        // travels as the request body through the getBody override.
        HeadOverrideRequest httpRequest = new HeadOverrideRequest(Request.Method.POST, param,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        callBack.failed(volleyError);
                    }
                }, new BaseRequest.ResponseCallback() {
            @Override
            public void success(Object data, int requestCode, int errCode, String errorMessage) {
                // Same success rule as the list fetch; here callBack is checked for null before
                // either call.
                if (requestCode == 0 && errCode == 0) {
                    if (callBack != null) {
                        callBack.success(data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.failed(errCode, errorMessage);
                    }
                }
            }

            @Override
            public void error(int errCode, String errorMessage) {
                callBack.failed(errCode, errorMessage);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return answerContent.getBytes();
            }
        };
        httpRequest.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        // The server's reply is parsed into a Boolean.
        httpRequest.setResponseClazz(Boolean.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

}
