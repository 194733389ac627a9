/*
 * Forwards each log level to android.util.Log only while DEBUG is set; dOut also prints to
 * standard out either way.
 */
package com.caldario.libs.utils;

import android.util.Log;

public class CWLog {
	/**
	 * Public and mutable; false silences every level here except the println in dOut.
	 */
	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		// String.valueOf logs a null message as the text "null".
		if (DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (DEBUG) Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (DEBUG) Log.e(tag, String.valueOf(msg), tr);
	}

	public static void i(String tag, String msg) {
		if (DEBUG) Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (DEBUG) Log.w(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		if (DEBUG) Log.v(tag, String.valueOf(msg));
	}

	/** Debug output that goes to the log and to standard out. */
	public static void dOut(String tag, String msg) {
		d(tag, msg);
		System.out.println(tag + ": " + msg);
	}
}
