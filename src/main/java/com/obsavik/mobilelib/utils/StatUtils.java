/*
 * Tracks page sessions: on pause it stores the Context's class name and the time in shared
 * settings, and on resume it logs a new session when the same class returns more than
 * NEW_SESSION_TIME after that pause. It also holds the statistics action URLs.
 */
package com.obsavik.mobilelib.utils;

import android.content.Context;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.volley.BaseRequest;

public class StatUtils {
	public static String HOST = "http://api.stats.example";

	public static class MAction implements BaseRequest.CWAction {
		/**
		 * Built from HOST when the class loads; changing HOST later does not change these URLs.
		 */
		public static final String ACTION_STAT_VISITS = HOST + "/v2/pay/Statistic/Visits";
		public static final String ACTION_DATA_STATISTICS = HOST + "/v1/epaperwork/send_data_flow";

		@Override
		public String getActionUrl(String action) {
			// Maps an action equal to one of the two URLs back to itself and anything else to
			// null; a null action throws.
			if(action.equals(ACTION_STAT_VISITS))
				return ACTION_STAT_VISITS;

			if(action.equals(ACTION_DATA_STATISTICS))
				return ACTION_DATA_STATISTICS;
			return null;
		}

	}

	public class Operation {
		public static final int OPERATION_TYPE_VISITS = 0;
		public static final int OPERATION_TYPE_SCAN = 1;
	}

	/**
	 * In milliseconds: a page resumed within 3 s of its last pause counts as the same session.
	 */
	private static final long NEW_SESSION_TIME = 3000;

	private static final String TAG = StatUtils.class.getSimpleName();

	public static String userName;
	public static int schoolId = 0;
	public static long userId = 0;
	public static int brand = 0;

	public static synchronized void onResume(Context context) {
		if (CWSys.getSharedString("SHARE_KEY_LAST_EXIT_POSITION", "").equalsIgnoreCase(
				context.getClass().getName())) {
			// 上次页面退出的时间小于3秒，认为是同一个Session
			if (CWSys.getSharedLong("SHARE_KEY_LAST_EXIT_TIME", 0) + NEW_SESSION_TIME < System
					.currentTimeMillis()) {
				CWLog.e(TAG, "new session!");
			}
		}
	}

	public static synchronized void onPause(Context context) {
		try {
			// 记录页面退出的位置.
			CWSys.setSharedString("SHARE_KEY_LAST_EXIT_POSITION", context.getClass().getName());
			// 记录页面退出时间
			CWSys.setSharedLong("SHARE_KEY_LAST_EXIT_TIME", System.currentTimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
