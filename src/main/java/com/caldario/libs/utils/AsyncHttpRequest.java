package com.caldario.libs.utils;

import android.content.Context;

/**
 * Error types of the HTTP helpers and the user tips for them.
 */
public class AsyncHttpRequest {
	public static final int REQUEST_ERROR_URL = 1;
	public static final int REQUEST_ERROR_EXCEPTION = 2;
	public static final int REQUEST_ERROR_NET_UNCONNECT = 3;
	public static final int REQUEST_ERROR_TIME_OUT = 4;
	public static final int REQUEST_ERROR_FILE = 5;
	public static final int REQUEST_ERROR_SSL = 8;
	public static final int REQUEST_ERROR_CONFLICT = 409;
	public static final int REQUEST_ERROR_SERVER = 500;

	/** The tip for an error type, from the string resource libs_request_error_<type>; null when there is none. */
	public static String getErrorTipRsId(int errorType, Context context) {
		int id = context.getResources().getIdentifier("libs_request_error_" + errorType, "string", context.getPackageName());
		return id == 0 ? null : context.getString(id);
	}
}
