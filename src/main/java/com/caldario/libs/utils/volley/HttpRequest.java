/*
 * Volley request that forwards each constructor to BaseRequest and can replace its headers with a
 * single Accept-Encoding entry. The constructors taking params without an isGZIP flag pass true to
 * the superclass.
 */
package com.caldario.libs.utils.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest extends BaseRequest {

	/**
	 * Starts false whatever the constructors receive, since they pass their flag only to the
	 * superclass; only setGZIP changes it.
	 */
	private boolean isGZIP;

	public HttpRequest(String url, Response.ErrorListener listener,
			ResponseCallback callback) {
		super(url, listener, callback);
	}

	public HttpRequest(int method, String url, Response.ErrorListener listener,
			ResponseCallback callback) {
		super(method, url, listener, callback);
	}

	public HttpRequest(Map<String, String> params, Response.ErrorListener listener,
			ResponseCallback callback) {
		this(true, params, listener, callback);
	}

	public HttpRequest(boolean isGZIP, Map<String, String> params,
			Response.ErrorListener listener, ResponseCallback callback) {
		super(isGZIP, params, listener, callback);
	}

	public HttpRequest(int method, Map<String, String> params,
			Response.ErrorListener listener, ResponseCallback callback) {
		this(true, method, params, listener, callback);
	}

	public HttpRequest(boolean isGZIP, int method,
			Map<String, String> params, Response.ErrorListener listener,
			ResponseCallback callback) {
		super(isGZIP, method, params, listener, callback);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// When true, the returned map holds only Accept-Encoding, so headers from
		// BaseRequest.getHeaders are not sent.
		if (isGZIP) {
			Map<String, String> mHeaders = new HashMap<String, String>();
			mHeaders.put("Accept-Encoding", "GZIP");
			return mHeaders;
		} else {
			return super.getHeaders();
		}
	}

	public boolean isGZIP() {
		return isGZIP;
	}

	public void setGZIP(boolean isGZIP) {
		this.isGZIP = isGZIP;
	}

}
