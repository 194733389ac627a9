/*
 * A thin subclass of the library request class. Each constructor forwards its arguments unchanged,
 * and those that take a parameter map without an encryption flag pass true. getBaseParam builds
 * the starting map for a request, holding the client id and the current access token.
 */
package com.obsavik.epaper.util;

import com.android.volley.Response;
import com.caldario.libs.utils.volley.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest extends com.caldario.libs.utils.volley.HttpRequest {

	public HttpRequest(String url, Response.ErrorListener errorListener, BaseRequest.ResponseCallback callback) {
		super(url, errorListener, callback);
	}

	public HttpRequest(int method, String url, Response.ErrorListener errorListener, BaseRequest.ResponseCallback callback) {
		super(method, url, errorListener, callback);
	}

	public HttpRequest(Map<String, String> params, Response.ErrorListener errorListener, BaseRequest.ResponseCallback callback) {
		// Defaults needEncrypt to true.
		this(true, params, errorListener, callback);
	}

	public HttpRequest(boolean needEncrypt, Map<String, String> params, Response.ErrorListener errorListener, BaseRequest.ResponseCallback callback) {
		super(needEncrypt, params, errorListener, callback);
	}

	public HttpRequest(int method, Map<String, String> params, Response.ErrorListener errorListener, BaseRequest.ResponseCallback callback) {
		// Same default of encryption on, with an explicit HTTP method.
		this(true, method, params, errorListener, callback);
	}

	public HttpRequest(boolean needEncrypt, int method, Map<String, String> params, Response.ErrorListener errorListener, BaseRequest.ResponseCallback callback) {
		super(needEncrypt, method, params, errorListener, callback);
	}
	
	public static Map<String, String> getBaseParam(){
		// A new map is built on each call, so callers can add their own keys to it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("clientId", EConstants.CLIENT_ID);
		params.put("accessToken", getVerifyInfo().getAccessToken());
		return params;
	}
	
	

}
