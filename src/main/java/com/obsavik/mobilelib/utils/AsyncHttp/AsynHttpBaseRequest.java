/*
 * Sends GET or POST requests through one AsyncHttpClient and turns the JSON reply into callback
 * calls. request first passes the URL through buildUrl, which can append verification parameters.
 * It then attaches a JsonHttpResponseHandler whose success and failure paths both read "ret": zero
 * means success, and the "data" member is parsed by Gson into clazz or, failing that, into type;
 * any other value means error. "errcode" defaults to 0 when absent, and "msg" is passed through. A
 * failed request with no JSON body yields error with NEWWORK_ERROR, and ResponseCallback receives
 * every outcome through methods that do nothing unless overridden.
 */
package com.obsavik.mobilelib.utils.AsyncHttp;

import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.libs.utils.volley.HttpHelper;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynHttpBaseRequest {
    /**
     * One client per instance, so the timeout and connection limit set in the constructor apply to
     * every request this object sends.
     */
    AsyncHttpClient asyncHttpClient;
    static final String TAG = "asynhttp";

    /**
     * Keys of the reply envelope: "ret" decides between success and error, "data" holds the
     * payload, and "msg" and the optional "errcode" are handed to the callback.
     */
    public static final String RESPONSE_DATA_COLUMN_MSG = "msg";
    public static final String RESPONSE_DATA_COLUMN_DATA = "data";
    public static final String RESPONSE_DATA_COLUMN_RET = "ret";
    public static final String RESPONSE_DATA_COLUMN_ERRCODE = "errcode";

    public AsynHttpBaseRequest() {
        asyncHttpClient=new AsyncHttpClient();
        // 180000 ms is three minutes; the second call caps how many connections this client holds
        // at once at 20.
        asyncHttpClient.setTimeout(180000);
        asyncHttpClient.setMaxConnections(20);
    }

    /**
     * clazz wins over type when both are given; with neither, data stays null even if the reply
     * carries a payload. The callback may be null, in which case replies are parsed but nobody is
     * told. Results arrive asynchronously through the response handler.
     */
    public void request(int requestType, String url, RequestParams params, final ResponseCallback callback, final Class<?> clazz, final Type type) {
        // Always asks buildUrl for verification parameters, so they are appended whenever
        // BaseRequest holds verify info.
        url = buildUrl(true, url);
        // 1 = POST, 0 = GET
        if (requestType == 1) {
            // Any requestType other than 1 or 0 sends nothing and never invokes the callback.
            asyncHttpClient.post(url, params, new JsonHttpResponseHandler() {
                                     @Override
                                     public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                         // A null response object is dropped without any callback.
                                         if (response == null) return;
                                         // A missing "ret" or "msg" throws JSONException, which is
                                         // only printed, so the callback is never called for such
                                         // a reply.
                                         try {
                                             int ret  = response.getInt(RESPONSE_DATA_COLUMN_RET);
                                             // Example: {"ret":0,"msg":"ok","data":{...}} gives
                                             // success(parsed data, 0, 0, "ok");
                                             // {"ret":3,"errcode":7,"msg":"bad"} gives error(7,
                                             // "bad").
                                             if (ret == 0) {
                                                 Object data = null;
                                                 if (response.has(RESPONSE_DATA_COLUMN_DATA)) {
                                                     Gson gson = new Gson();
                                                     if (clazz != null) {
                                                         // getString returns the "data" value as JSON text,
                                                         // which Gson then parses into the requested class.
                                                         data = gson.fromJson(response.getString(RESPONSE_DATA_COLUMN_DATA), clazz);
                                                     } else if (type != null) {
                                                         data = gson.fromJson(response.getString(RESPONSE_DATA_COLUMN_DATA), type);
                                                     }
                                                 }

                                                 if (callback != null){
                                                     int errcode = 0;
                                                     // errcode falls back to 0 when the key is absent, so
                                                     // a plain success reports ret 0 and errcode 0.
                                                     if (response.has(RESPONSE_DATA_COLUMN_ERRCODE))
                                                         errcode = response.getInt(RESPONSE_DATA_COLUMN_ERRCODE);
                                                     callback.success(data, ret, errcode, response.getString(RESPONSE_DATA_COLUMN_MSG));
                                                 }

                                             } else {
                                                 if (callback != null){
                                                     int errcode = 0;
                                                     if (response.has(RESPONSE_DATA_COLUMN_ERRCODE))
                                                         errcode = response.getInt(RESPONSE_DATA_COLUMN_ERRCODE);
                                                     callback.error(errcode, response.getString(RESPONSE_DATA_COLUMN_MSG));
                                                 }
                                             }
                                         } catch (JSONException e) {
                                             e.printStackTrace();
                                         }
                                     }

                                     @Override
                                     public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                                         try {
                                             if (response != null) {
                                                 int ret = response.getInt(RESPONSE_DATA_COLUMN_RET);
                                                 if (ret == 0) {
                                                     Object data = null;
                                                     if (response.has(RESPONSE_DATA_COLUMN_DATA)) {
                                                         Gson gson = new Gson();
                                                         if (clazz != null) {
                                                             data = gson.fromJson(response.getString(RESPONSE_DATA_COLUMN_DATA), clazz);
                                                         } else if (type != null) {
                                                             data = gson.fromJson(response.getString(RESPONSE_DATA_COLUMN_DATA), type);
                                                         }
                                                     }
                                                     if (callback != null){
                                                         int errcode = 0;
                                                         if (response.has(RESPONSE_DATA_COLUMN_ERRCODE))
                                                             errcode = response.getInt(RESPONSE_DATA_COLUMN_ERRCODE);
                                                         callback.success(data, ret, errcode, response.getString(RESPONSE_DATA_COLUMN_MSG));
                                                     }
                                                 } else {
                                                     if (callback != null) {
                                                         int errcode = 0;
                                                         if (response.has(RESPONSE_DATA_COLUMN_ERRCODE))
                                                             errcode = response.getInt(RESPONSE_DATA_COLUMN_ERRCODE);
                                                         callback.error(errcode, response.getString(RESPONSE_DATA_COLUMN_MSG));
                                                     }
                                                 }
                                             }else if (callback != null) {
                                                 // Without a JSON body, only the status code is
                                                 // known: errcode is NEWWORK_ERROR (-105), and the
                                                 // message is a network-error text ending in the
                                                 // code, e.g. "statusCode=404".
                                                 callback.error(NEWWORK_ERROR,"网络异常statusCode="+statusCode);
                                             }
                                         } catch (JSONException e) {
                                             e.printStackTrace();
                                         }
                                     }
                                 }
            );
        } else if(requestType == 0){
            // These GET handlers repeat the POST handlers line for line, so any change to reply
            // handling must be made in all four callbacks.
            asyncHttpClient.get(url, params, new JsonHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                        if (response == null) return;
                                        try {
                                            int ret = response.getInt(RESPONSE_DATA_COLUMN_RET);
                                            if (ret == 0) {
                                                Object data = null;
                                                if (response.has(RESPONSE_DATA_COLUMN_DATA)) {
                                                    Gson gson = new Gson();
                                                    if (clazz != null) {
                                                        data = gson.fromJson(response.getString(RESPONSE_DATA_COLUMN_DATA), clazz);
                                                    } else if (type != null) {
                                                        data = gson.fromJson(response.getString(RESPONSE_DATA_COLUMN_DATA), type);
                                                    }
                                                }

                                                if (callback != null){
                                                    int errcode = 0;
                                                    if (response.has(RESPONSE_DATA_COLUMN_ERRCODE))
                                                        errcode = response.getInt(RESPONSE_DATA_COLUMN_ERRCODE);
                                                    callback.success(data, ret, errcode, response.getString(RESPONSE_DATA_COLUMN_MSG));
                                                }

                                            } else {
                                                if (callback != null){
                                                    int errcode = 0;
                                                    if (response.has(RESPONSE_DATA_COLUMN_ERRCODE))
                                                        errcode = response.getInt(RESPONSE_DATA_COLUMN_ERRCODE);
                                                    callback.error(errcode, response.getString(RESPONSE_DATA_COLUMN_MSG));
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                                        try {
                                            if (response != null) {
                                                int ret = response.getInt(RESPONSE_DATA_COLUMN_RET);
                                                if (ret == 0) {
                                                    Object data = null;
                                                    if (response.has(RESPONSE_DATA_COLUMN_DATA)) {
                                                        Gson gson = new Gson();
                                                        if (clazz != null) {
                                                            data = gson.fromJson(response.getString(RESPONSE_DATA_COLUMN_DATA), clazz);
                                                        } else if (type != null) {
                                                            data = gson.fromJson(response.getString(RESPONSE_DATA_COLUMN_DATA), type);
                                                        }
                                                    }
                                                    if (callback != null){
                                                        int errcode = 0;
                                                        if (response.has(RESPONSE_DATA_COLUMN_ERRCODE))
                                                            errcode = response.getInt(RESPONSE_DATA_COLUMN_ERRCODE);
                                                        callback.success(data, ret, errcode, response.getString(RESPONSE_DATA_COLUMN_MSG));
                                                    }
                                                } else {
                                                    if (callback != null) {
                                                        int errcode = 0;
                                                        if (response.has(RESPONSE_DATA_COLUMN_ERRCODE))
                                                            errcode = response.getInt(RESPONSE_DATA_COLUMN_ERRCODE);
                                                        callback.error(errcode, response.getString(RESPONSE_DATA_COLUMN_MSG));
                                                    }
                                                }
                                            } else if (callback != null) {
                                                callback.error(NEWWORK_ERROR,"网络异常statusCode="+statusCode);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
            );
        }
    }

    /**
     * errcode passed to ResponseCallback.error when a request fails without a JSON reply body.
     */
    private final int NEWWORK_ERROR=-105;

    /**
     * Appends HttpHelper.getVerifyStr(verify info) only when isSecquence is true and BaseRequest
     * holds verify info. In every other case, including a null url, the input is returned as
     * given, and the suffix is appended with no separator added.
     */
    public String buildUrl(boolean isSecquence, String url)
    {
        if (url != null){
            if (isSecquence){
                if (BaseRequest.getVerifyInfo() == null){
                    if (!url.endsWith("?")){
                        url.contains("?");
                    }
                }else {
                    url += HttpHelper.getVerifyStr(BaseRequest.getVerifyInfo());
                }
            }else {
                if (!url.endsWith("?")){
                    url.contains("?");
                }
            }
        }
        return url;
    }

    /**
     * Every method is an empty default, so callers override only what they need. request calls
     * only the four-argument success and error; the other success overloads are not called from
     * this class.
     */
    public static abstract class ResponseCallback {
        public void success(Object object, int ret, int errcode, String msg){}
        public void success(String jsonText){}
        public void success(BaseRequest.XmlHandler handler){}
        public void error(int errcode, String msg){}
    }

}
