/*
 * Turns epoch milliseconds, or a day offset from the current time, into date strings in four fixed
 * patterns. The device's default time zone and locale are used. Each method returns null if
 * formatting throws.
 */
package com.obsavik.epaper.modules.msg.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MsgDateFormat {

	public static String formatDate(long millisecond) {
		try {
			Date dt = new Date(millisecond);
			// A new formatter is made per call, so no formatter state is shared between callers.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			String sDateTime = sdf.format(dt);
			return sDateTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String formatDateXieGan(long millisecond) {
		try {
			Date dt = new Date(millisecond);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			String sDateTime = sdf.format(dt);
			return sDateTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * formatDate2:(格式化日期). <br/>
	 *
	 * @param day 距今天数
	 * @return 格式化后的日期
	 */
	public static String formatDate2(int day) {
		// The long cast keeps the product from overflowing. For example, day 30 gives
		// 2,592,000,000 ms, which is past the int range, while day -1 gives -86,400,000 ms, which
		// is yesterday's date.
		long d = 24 * 60 * 60 * 1000 * ((long) day);
		try {
			Date dt = new Date(d + System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			String sDateTime = sdf.format(dt.getTime());
			return sDateTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same day-offset arithmetic as formatDate2, but in dash-separated year-month-day form.
	 */
	public static String formatDate3(int day) {
		long d = 24 * 60 * 60 * 1000 * ((long) day);
		try {
			Date dt = new Date(d + System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String sDateTime = sdf.format(dt.getTime());
			return sDateTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
