/*
 * Installs itself once as the process-wide default uncaught-exception handler and remembers the
 * handler that was there before. On a crash it builds one text of device model, SDK level, package
 * name and full stack trace, logs it, offers it to the optional listener, and then passes the same
 * thread and throwable on to the remembered handler.
 */
package com.obsavik.mobilelib.application;

import android.content.Context;
import android.os.Build;

import com.caldario.libs.utils.CWLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler: hands the stack trace with device data to the listener, then lets
 * the previous handler end the process.
 */
public class CWCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CWCrashHandler instance = new CWCrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private CrashReportListener listener;
	private Context mContext;

	public interface CrashReportListener {
		void onCrashReport(String throwInfo);
	}

	public static CWCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// The identity check keeps a second init from storing this handler as its own predecessor,
		// which would make it call itself forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void setCrashReportListener(CrashReportListener listener) {
		this.listener = listener;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		// Before init the context is null, so the package part is left empty.
		String info = "model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT + " package="
				+ (mContext == null ? "" : mContext.getPackageName()) + "\n" + sw;
		CWLog.e("CWCrashHandler", info);
		if (listener != null) {
			// A listener that throws is caught here, so the previous handler still gets the crash.
			try {
				listener.onCrashReport(info);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
