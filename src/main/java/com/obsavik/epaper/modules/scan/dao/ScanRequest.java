/*
 * Sends each scan-related server query as an HttpRequest, queues it on the shared BaseRequestUtil
 * instance and reports the outcome to a BaseCallBack. Two methods request a caller-supplied URL
 * directly. The rest build a string map holding the ScanAction class name, an action constant and
 * the arguments. Success is reported only when ret and errcode are both 0; any other pair goes to
 * failed(errcode, message), network errors to failed(VolleyError), and other errors to
 * failed(code, message). After queuing, each method gives the request's URL to the callback
 * through setUrl.
 */
package com.obsavik.epaper.modules.scan.dao;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.libs.utils.volley.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.scan.bean.EpaperQRInfo;
import com.obsavik.epaper.modules.scan.bean.PaperCodeInfo;
import com.obsavik.epaper.modules.scan.bean.QRInfo;
import com.obsavik.epaper.modules.scan.bean.QrBook;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.BaseRequestUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no state: every static method builds a new request and listeners on each call.
 */
public class ScanRequest {

    /**
     * Unlike the other methods, this one uses the plain-string success overload and parses the
     * reply itself with org.json. It passes both a Gson-built QRInfo and the raw "values" string
     * from the data object to callBack.success.
     */
    public static void requestData(final Activity activity, String url, final BaseCallBack callBack){
        HttpRequest httpRequest = new HttpRequest(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(callBack != null){
                    callBack.failed(error);
                }
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void success(String result) {
                CWLog.e("debug", result);
                JSONObject jsonObject = null;
                String values = null;
                // ret and errcode start at -1, so a body that is not JSON or lacks either key
                // reaches the failure branch; e.g. {"ret":0} sets ret to 0, getInt("errcode")
                // throws, errcode stays -1, and failed(-1, result) is called.
                int ret = -1;
                int errcode = -1;
                try {
                    jsonObject = new JSONObject(result);
                    ret = jsonObject.getInt("ret");
                    errcode = jsonObject.getInt("errcode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // jsonObject cannot be null here, because ret can only become 0 after the
                // JSONObject constructor has succeeded.
                if(ret == 0 && errcode == 0) {
                    Gson gson = new Gson();
                    QRInfo qrInfo = null;
                    // An exception here is swallowed: whatever was parsed before it is kept, the
                    // rest stays null, and success is still reported with those values.
                    try {
                        JSONObject dataBean = jsonObject.getJSONObject("data");
                        qrInfo = gson.fromJson(dataBean.toString(), QRInfo.class);
                        values = dataBean.getString("values");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(callBack != null){
                        callBack.success(qrInfo, values);
                    }

                } else if(callBack != null){
                    // On a non-zero envelope the whole raw body is passed as the failure text, not
                    // a separate message field.
                    callBack.failed(errcode, result);
                }
            }

            @Override
            public void error(int code, String message) {
                if(callBack != null){
                    callBack.failed(code, message);
                }
            }
        });
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Requests the given URL directly, with no parameter map, and expects the data part of the
     * reply as an EpaperQRInfo.
     */
    public static void requestNewspaperQRInfo(String url, final BaseCallBack callBack){
        HttpRequest httpRequest = new HttpRequest(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {

            // This overload receives ret and errcode already split from the reply; both must be 0
            // for success, otherwise the server message goes to failed.
            @Override
            public void success(Object result, int ret, int errcode, String message) {
                if(callBack != null){
                    if(ret == 0 && errcode == 0) {
                        callBack.success(result);
                    }else{
                        callBack.failed(errcode, message);
                    }
                }
            }

            @Override
            public void error(int code, String message) {
                if (callBack != null) {
                    callBack.failed(code, message);
                }
            }
        });
        // Together with RESPONSE_DATA_TYPE_OBJECT, this class selects the type of the result
        // object later passed to success.
        httpRequest.setResponseClazz(EpaperQRInfo.class);
        httpRequest.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Looks up brand resource servers for a product; brandId is sent as text because the map holds
     * only strings, e.g. 12 becomes "12".
     */
    public static void getQRandBrandResourceInfo(int brandId, String productId, final BaseCallBack callBack){
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", ScanAction.class.getName());
        params.put("REQUEST_ACTION", ScanAction.ACTION_GET_QR_BRAND_RESOURCE_INFO);
        params.put("brandId", brandId + "");
        params.put("productId", productId);
        HttpRequest httpRequest = new HttpRequest(params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {

            @Override
            public void success(Object result, int ret, int errcode, String message) {
                if(ret == 0 && errcode == 0) {
                    callBack.success(result);
                }else{
                    callBack.failed(errcode, message);
                }
            }

            @Override
            public void error(int code, String message) {
                callBack.failed(code, message);
            }
        });
        // A TypeToken is needed because List<EpaperInfo.Server> cannot be written as a Class
        // literal. The anonymous subclass keeps the element type despite erasure, so
        // setResponseType is used here instead of setResponseClazz.
        Type type = new TypeToken<List<EpaperInfo.Server>>() {
        }.getType();
        httpRequest.setResponseType(type);
        httpRequest.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Fetches the book details for a package id, with the reply typed as QrBook.
     */
    public static void getBookInfo(String packageId, final BaseCallBack callBack){
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", ScanAction.class.getName());
        params.put("REQUEST_ACTION", ScanAction.ACTION_GET_QR_BOOK_INFO);
        params.put("packageId", packageId);
        HttpRequest httpRequest = new HttpRequest(params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int code, String message) {
                callBack.failed(code, message);
            }

            @Override
            public void success(Object result, int ret, int errcode, String message) {
                if(ret == 0 && errcode == 0) {
                    callBack.success(result);
                }else{
                    callBack.failed(errcode, message);
                }
            }
        });
        httpRequest.setResponseClazz(QrBook.class);
        httpRequest.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Sends the scanned URL as a parameter instead of requesting it directly as
     * requestNewspaperQRInfo does, yet expects the same EpaperQRInfo result type.
     */
    public static void getQRResourceInfo(String url, final BaseCallBack callBack){
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", ScanAction.class.getName());
        params.put("REQUEST_ACTION", ScanAction.ACTION_GET_QR_RESOURCE_INFO);
        params.put("url", url);
        HttpRequest httpRequest = new HttpRequest(params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int code, String message) {
                callBack.failed(code, message);
            }

            @Override
            public void success(Object result, int ret, int errcode, String message) {
                if(ret == 0 && errcode == 0) {
                    callBack.success(result);
                }else{
                    callBack.failed(errcode, message);
                }
            }
        });
        httpRequest.setResponseClazz(EpaperQRInfo.class);
        httpRequest.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * Resolves the newspaper brand for a scanned URL, with the reply typed as Service.
     */
    public static void getQRNewspaperBrand(String url, final BaseCallBack callBack){
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", ScanAction.class.getName());
        params.put("REQUEST_ACTION", ScanAction.ACTION_GET_QR_NEWSPAPER_BRAND);
        params.put("url", url);
        HttpRequest httpRequest = new HttpRequest(params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int code, String message) {
                callBack.failed(code, message);
            }

            @Override
            public void success(Object result, int ret, int errcode, String message) {
                if(ret == 0 && errcode == 0) {
                    callBack.success(result);
                }else{
                    callBack.failed(errcode, message);
                }
            }
        });
        httpRequest.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        httpRequest.setResponseClazz(Service.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }

    /**
     * codeId is sent as text in the same way as brandId, and the reply is typed as PaperCodeInfo.
     */
    public static void paperCodeByInfo(int codeId, final BaseCallBack callBack){
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", ScanAction.class.getName());
        params.put("REQUEST_ACTION", ScanAction.ACTION_PAPER_CODE_BY_INFO);
        params.put("codeId", codeId + "");
        HttpRequest httpRequest = new HttpRequest(params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int code, String message) {
                callBack.failed(code, message);
            }

            @Override
            public void success(Object result, int ret, int errcode, String message) {
                if(ret == 0 && errcode == 0) {
                    callBack.success(result);
                }else{
                    // Only for errcode 5158 is the server's message replaced with a fixed Chinese
                    // text saying the paper code does not exist; every other code keeps the server
                    // message.
                    if (errcode == 5158) {
                        message = "试卷编码不存在！";
                    }
                    callBack.failed(errcode, message);
                }
            }
        });
        httpRequest.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        httpRequest.setResponseClazz(PaperCodeInfo.class);
        BaseRequestUtil.getInstance().add(httpRequest);
        callBack.setUrl(httpRequest.getUrl());
    }
}
