package com.caldario.libs.utils;

import com.obsavik.ciwongwrite.utils.CWUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormat {

	/** yyyy-MM-dd HH:mm:ss */
	public static String formatDate1(long time) {
		return CWUtils.formatDate1(time);
	}

	/** yyyy-MM-dd HH:mm */
	public static String getDateString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** Seconds as mm:ss, or HH:mm:ss from one hour up. */
	public static String showTime(long seconds) {
		long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
	}
}
