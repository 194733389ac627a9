/*
 * Lazily created, process-wide holder for one Volley RequestQueue. Callers add requests to it,
 * optionally tagged so they can later be cancelled as a group. setContext must be called before
 * the first getInstance, because the constructor builds the queue from that stored Context.
 */
package com.obsavik.mobilelib.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class BaseRequestUtil {

	private static BaseRequestUtil instance;

	private RequestQueue queue;
	
	private static Context mContext;

	private BaseRequestUtil() {
		queue = Volley.newRequestQueue(mContext);
		// Clears the queue's cache once at creation, so responses cached earlier are not reused.
		queue.getCache().clear();
	}

	public static BaseRequestUtil getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new BaseRequestUtil();
		}
	}
	
	public static void setContext(Context context) {
		mContext = context;
	}

	public void add(Request request) {
		add(request, null);
	}

	public void add(Request request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		queue.add(request);
		Log.e("===", "add request: "+request);
	}

	public void cancelAll(Object tag) {
		// A null tag cancels nothing.
		if (tag != null) {
			queue.cancelAll(tag);
		}
	}

}
