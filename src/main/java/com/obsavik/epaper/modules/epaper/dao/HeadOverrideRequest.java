/*
 * A Volley request built through the HttpRequest base from the caller's method, params and
 * callbacks, differing only in declaring its body content type as application/json.
 */
package com.obsavik.epaper.modules.epaper.dao;

import com.android.volley.Response;
import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.libs.utils.volley.HttpRequest;

import java.util.Map;

public class HeadOverrideRequest extends HttpRequest {


    public HeadOverrideRequest(int method, Map<String, String> params, Response.ErrorListener errorListener, BaseRequest.ResponseCallback responseCallback) {
        super(method, params, errorListener, responseCallback);
        
    }

    @Override
    public String getBodyContentType() {
        return "application/json";

    }

}
