/*
 * Static helpers for an Android app, mostly turning epoch milliseconds and "yyyy-MM-dd HH:mm:ss"
 * strings into display text, plus MD5 hex digests, bitmap scaling, soft-keyboard control, view
 * inflation and dp/px conversion. Each date method builds a fresh SimpleDateFormat or Calendar in
 * the device default time zone, so calls share no formatter state. The relative-time methods
 * (getWorkTime and its two variants) combine elapsed seconds with a day-of-year difference, then
 * build their text from formatDateToWeek2 and formatDate5 or formatDate6. The only shared state is
 * the cached LayoutInflater.
 */
package com.obsavik.ciwongwrite.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.obsavik.ciwongwrite.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CWUtils {

	/**
	 * Filled on the first getViewInstace call from that call's Context and reused for every later
	 * call, whatever Context they pass.
	 */
	private static LayoutInflater inflater;
	
	public static View getViewInstace(Context context,int resid,ViewGroup root){
		// Only the first call looks up the service; later calls skip the lookup.
		if(inflater==null)
			inflater=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(resid, root);
	}
	
	/**
	 * 转换日期字符串为时间戳
	 * @param time 日期字符串，格式：yyyy-MM-dd HH:mm:ss
	 * @return 时间戳
	 */
	public static long convertTime(String time) {
		// Text that does not match this pattern throws ParseException, which is printed and turned
		// into a return value of 0.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = simpleDateFormat.parse(time);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 传回hoemeworket的类型日期 形如20120420(4月20号)
	 */
	public static String getReadTime(long take){
		try{
			// DateFormat.format accepts a Number, so the long is formatted as epoch milliseconds;
			// for example 20 April gives its year followed by "0420".
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
			return simpleDateFormat.format(take);
		}catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	public static String convertDKTime(long time){
		try{
			Date date = new Date(time);
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return simpleDateFormat.format(date);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A typeID of 0 gives date and time to the second; any other value gives the date only.
	 */
	public static String getSysTime(int typeID) {
		SimpleDateFormat simpleDateFormat;
		if (typeID == 0)
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		else
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		return simpleDateFormat.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * 得出一堆日期的数组
	 * @param currentTime 当前时间
	 * @param count 多少日期
	 * @return 日期的数组，第一个是最远的日期，最后一个是今日
	 */
	public static String[] getPeriodTime(String currentTime,int count){
		// An unparseable currentTime gives 0 here, so the days are counted back from the epoch.
		long l = convertTime(currentTime);
		Date date = new Date();
		date.setTime(l);
		Calendar calendar = Calendar.getInstance();
		String[] datestr = new String[count];
		for(int i=0;i<count;i++){
			// The calendar is reset to the start date each pass, so it moves back i days from that
			// date, not from the previous pass.
			calendar.setTime(date);
			calendar.add(Calendar.DATE, -i);
			// Filled from the end, so the array runs oldest to newest; for count 3 it holds two
			// days back, one day back, then the given day. Month and day have no zero padding,
			// giving forms like "year-4-5".
			datestr[count-i-1] = calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DATE);
		}
		
		return datestr;
	}	
	
	public static boolean contrastTime(String giveUp){
		// The current time is formatted to whole seconds and parsed back, so both sides are
		// compared at second precision. If giveUp cannot be parsed it becomes 0 and the result is
		// true.
		long currTime = convertTime(getSysTime(0));
		long decTime = convertTime(giveUp);
		return currTime > decTime ? true : false;
	}
	
	public static boolean contrastTime(long decTime){
		return System.currentTimeMillis() > decTime?true:false;
	}
	
	public static String transformTime(int time) {
		// For 3725000 ms: A is 3725 s, B is 62 min, so hour 1, minute 2, second 5, giving
		// "01:02:05".
		int A = time / 1000;
		int B = A / 60;
		int hour = B / 60;
		int second = A % 60;
		int minute = B % 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}
	
	/**
	 * MD5加密
	 */
	public static String md5(String plainText) {
		byte[] secretBytes = null;
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			// The text is hashed as UTF-8 bytes.
			md.update(plainText.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		secretBytes = md.digest();
		StringBuffer sb = new StringBuffer();
		// Each byte is masked to 0..255 and written as two lowercase hex digits; a single digit
		// such as "a" gets a leading "0", so the result is always 32 characters.
		for (int i = 0; i < secretBytes.length; i++) {
			if (Integer.toHexString(0xFF & secretBytes[i]).length() == 1) {
				sb.append("0").append(Integer.toHexString(0xFF & secretBytes[i]));
			} else {
				sb.append(Integer.toHexString(0xFF & secretBytes[i]));
			}
		}
		return sb.toString();
	}
	
	/**
	 * MD5加密
	 */
	public static String md5(byte[] byteArray,int length) {
		byte[] secretBytes = null;
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			// Only the first length bytes of byteArray go into the digest.
			md.update(byteArray, 0, length);
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
		}
		secretBytes = md.digest();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < secretBytes.length; i++) {
			if (Integer.toHexString(0xFF & secretBytes[i]).length() == 1) {
				sb.append("0").append(Integer.toHexString(0xFF & secretBytes[i]));
			} else {
				sb.append(Integer.toHexString(0xFF & secretBytes[i]));
			}
		}
		return sb.toString();
	}
	
	/**
	 * 格式化日期
	 */
	public static String formatDate1(long dateStr) {
		try {
			Date date = new Date(dateStr);
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return simpleDateFormat.format(date);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 格式化日期
	 */
	public static String formatDay(long take){
		try {
			Date date = new Date(take);
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy年MM月dd日");
			return simpleDateFormat.format(date);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 根据传入的width,height,拉伸或者缩小bitmap
	 */
	public static Bitmap matrix(Bitmap bitmap,int w,int h){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		/* 定义矩阵 对象 */
		Matrix matrix = new Matrix();
		// The width and height factors are set separately, so the aspect ratio can change; 200x100
		// scaled to 100x100 gives factors 0.5 and 1.0.
		float Scalew = (float)w/width;
		float Scaleh = (float)h/height;
		/* 缩放bitmap. */
		matrix.postScale(Scalew, Scaleh);
		// The last argument turns on filtering, which smooths the scaled pixels.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}
	
	/**
	 * 根据传入的scale拉伸或者缩小bitmap
	 */
	public static Bitmap matrix(Bitmap bitmap,float scale){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		/* 定义矩阵 对象 */
		Matrix matrix = new Matrix();
		/* 缩放bitmap . */
		matrix.postScale(scale, scale);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}
	
	/**
	 * 隐藏输入框
	 */
	public static void hideSoftInput(View v,Activity act) {
		((InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * A flags value of 0 asks for the keyboard without forcing it.
	 */
	public static void showSoftInput(View v,Activity act) {
		((InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE))
				.showSoftInput(v, 0);
	}
	
	/**
	 * 格式化时间
	 * @return HH:mm的格式
	 */
	public static String formatTime(long time) {
		try {
			Date date = new Date(time);
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("HH:mm");
			return simpleDateFormat.format(date);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 格式化日期
	 */
	public static String formatDate3(long dateStr) {
		try {
			Date date = new Date(dateStr);
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM-dd HH:mm");
			return simpleDateFormat.format(date);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the localized today or yesterday label from the Activity's string resources followed
	 * by HH:mm from formatTime, or "MM-dd HH:mm" from formatDate3 for any other day.
	 */
	public static String formatDate4(long dateStr,Activity context) {
		Date date = new Date(dateStr);
		Date current = new Date();
		Calendar c = Calendar.getInstance(java.util.Locale.CHINA);
		c.setTime(date);
		
		// The calendar days of now and of dateStr are compared. 0 means today and 1 means
		// yesterday; any other difference falls back to "MM-dd HH:mm".
		Calendar now = Calendar.getInstance(java.util.Locale.CHINA);
		now.setTime(current);
		int day = -1;
		if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
			day = 0;
		} else {
			// Yesterday is found by moving now back one calendar day and comparing again, so a
			// time on the last day of the previous year still matches.
			now.add(Calendar.DATE, -1);
			if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
					&& now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR))
				day = 1;
		}
		if(day == 0)
			return context.getText(R.string.today).toString()+" "+formatTime(dateStr);
		if(day == 1)
			return context.getText(R.string.yestoday).toString()+" "+formatTime(dateStr);
		return formatDate3(dateStr);
	}
	
	/**
	 * 格式化日期
	 * @return  M/d的格式
	 */
	public static String formatDate5(long dateStr) {
		String time = new SimpleDateFormat("MM-dd")
				.format(Long.valueOf(dateStr));
		StringBuilder sb = new StringBuilder();
		try {
			// Each part loses one leading zero, so "04-05" becomes "4-5", and the final replace
			// gives "4/5".
			String[] arr = time.split("-");
			for (int i = 0; i < arr.length; i++) {
				if (arr[i].startsWith("0"))
					sb.append(arr[i].substring(1));
				else
					sb.append(arr[i]);
				if (i < arr.length - 1)
					sb.append("-");
			}

		} catch (Exception e) {
			sb.append(time);
		}
		return sb.toString().replace("-", "/");
	}
	
	/**
	 * 格式化日期
	 * @return M月d日的格式
	 */
	public static String formatDate6(long dateStr) {	
		SimpleDateFormat f=new SimpleDateFormat("M月d日");
		return f.format(dateStr);
	}
	/**
	 * 把日期转为星期
	 */
	public static String formatDateToWeek(long timeMillis) {
		String s = "";
		// Index 0 is Sunday, matching Calendar.DAY_OF_WEEK - 1.
		String[] weekDaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timeMillis);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 maps Sunday to
			// index 0.
			int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (intWeek < 0) {
				intWeek = 0;
			}
			s = weekDaysName[intWeek];
		} catch (Exception e) {
			e.getStackTrace();
		}
		return s;
	}
	
	public static String formatDateToWeek2(long timeMillis) {
		String s = "";
		String[] weekDaysName = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timeMillis);
			int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (intWeek < 0) {
				intWeek = 0;
			}
			s = weekDaysName[intWeek];
		} catch (Exception e) {
			e.getStackTrace();
		}
		return s;
	}
	
	public static String getWorkTime(long inputTime) {
		// Despite its name, this holds elapsed whole seconds, not milliseconds.
		long intervalMilli = (System.currentTimeMillis() - inputTime) / 1000;
		String spanTime = "";

		Date currentTime = new Date();
		Calendar c = Calendar.getInstance(java.util.Locale.CHINA);
		c.setTime(currentTime);
		int currentDay = c.get(Calendar.DAY_OF_YEAR);
		Date dbTime = new Date(inputTime);
		Calendar c2 = Calendar.getInstance(java.util.Locale.CHINA);
		c2.setTime(dbTime);
		int secondday = c2.get(Calendar.DAY_OF_YEAR);

		// Day-of-year numbers are subtracted directly, so a difference of 1 means the previous
		// calendar day within the same year.
		int intspanDays = (currentDay - secondday);

		SimpleDateFormat datehourFormat = new SimpleDateFormat("MM-dd HH:mm");
		SimpleDateFormat datedayFormat = new SimpleDateFormat("MM-dd");
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
		long intervalMin = intervalMilli / 60;
		long intervalDays = intervalMilli / 3600 / 24;

		
		// Only times less than four full 24-hour spans old get the relative labels; older ones
		// always get "M/d (周X) HH:mm".
		if (intervalDays >= 0 && intervalDays < 4) {
			if (intspanDays == 0) {
				// Same calendar day: up to 60 s gives "刚刚", 61 to 3600 s gives whole minutes (125
				// s gives "2分钟前"), and anything later gives "今天 (周X) HH:mm".
				if (intervalMilli >= 0 && intervalMilli <= 60) {
					spanTime = "刚刚";
				} else if (intervalMilli > 60 && intervalMilli <= 3600) {
					spanTime = intervalMin + "分钟前";
				} else {
					spanTime = "今天 ("+formatDateToWeek2(inputTime)+") "+hourFormat.format(inputTime);
				}
			} else if (intspanDays == 1) {
				spanTime = "昨天 ("+formatDateToWeek2(inputTime)+") "+hourFormat.format(inputTime);
			} else if (intspanDays == 2) {
				spanTime = "前天 ("+formatDateToWeek2(inputTime)+") "+hourFormat.format(inputTime);
			} else {
				spanTime = formatDate5(inputTime) +" ("+formatDateToWeek2(inputTime)+") "+hourFormat.format(inputTime);
			}
		} else {
			spanTime =  formatDate5(inputTime) +" ("+formatDateToWeek2(inputTime)+") "+hourFormat.format(inputTime);
		}
		return spanTime;
	}
	
	/**
	 * Follows the same branches as getWorkTime but leaves out the HH:mm part, so each label other
	 * than "刚刚" and the minutes form ends in a space after the weekday.
	 */
	public static String getnewWorkTime(long inputTime) {
		long intervalMilli = (System.currentTimeMillis() - inputTime) / 1000;
		String spanTime = "";

		Date currentTime = new Date();
		Calendar c = Calendar.getInstance(java.util.Locale.CHINA);
		c.setTime(currentTime);
		int currentDay = c.get(Calendar.DAY_OF_YEAR);
		Date dbTime = new Date(inputTime);
		Calendar c2 = Calendar.getInstance(java.util.Locale.CHINA);
		c2.setTime(dbTime);
		int secondday = c2.get(Calendar.DAY_OF_YEAR);

		int intspanDays = (currentDay - secondday);

		SimpleDateFormat datehourFormat = new SimpleDateFormat("MM-dd HH:mm");
		SimpleDateFormat datedayFormat = new SimpleDateFormat("MM-dd");
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
		long intervalMin = intervalMilli / 60;
		long intervalDays = intervalMilli / 3600 / 24;

		
		if (intervalDays >= 0 && intervalDays < 4) {
			if (intspanDays == 0) {
				if (intervalMilli >= 0 && intervalMilli <= 60) {
					spanTime = "刚刚";
				} else if (intervalMilli > 60 && intervalMilli <= 3600) {
					spanTime = intervalMin + "分钟前";
				} else {
					spanTime = "今天 ("+formatDateToWeek2(inputTime)+") ";
				}
			} else if (intspanDays == 1) {
				spanTime = "昨天 ("+formatDateToWeek2(inputTime)+") ";
			} else if (intspanDays == 2) {
				spanTime = "前天 ("+formatDateToWeek2(inputTime)+") ";
			} else {
				spanTime = formatDate5(inputTime) +" ("+formatDateToWeek2(inputTime)+") ";
			}
		} else {
			spanTime =  formatDate5(inputTime) +" ("+formatDateToWeek2(inputTime)+") ";
		}
		return spanTime;
	}
	
	/**
	 * Follows the same branches as getnewWorkTime, but older dates use formatDate6's "M月d日"
	 * instead of "M/d".
	 */
	public static String getWidgetWorkTimeDay(long inputTime) {
		long intervalMilli = (System.currentTimeMillis() - inputTime) / 1000;
		String spanTime = "";

		Date currentTime = new Date();
		Calendar c = Calendar.getInstance(java.util.Locale.CHINA);
		c.setTime(currentTime);
		int currentDay = c.get(Calendar.DAY_OF_YEAR);
		Date dbTime = new Date(inputTime);
		Calendar c2 = Calendar.getInstance(java.util.Locale.CHINA);
		c2.setTime(dbTime);
		int secondday = c2.get(Calendar.DAY_OF_YEAR);

		int intspanDays = (currentDay - secondday);

		long intervalMin = intervalMilli / 60;
		long intervalDays = intervalMilli / 3600 / 24;

		
		if (intervalDays >= 0 && intervalDays < 4) {
			if (intspanDays == 0) {
				if (intervalMilli >= 0 && intervalMilli <= 60) {
					spanTime = "刚刚";
				} else if (intervalMilli > 60 && intervalMilli <= 3600) {
					spanTime = intervalMin + "分钟前";
				} else {
					spanTime = "今天 ("+formatDateToWeek2(inputTime)+") ";
				}
			} else if (intspanDays == 1) {
				spanTime = "昨天 ("+formatDateToWeek2(inputTime)+") ";
			} else if (intspanDays == 2) {
				spanTime = "前天 ("+formatDateToWeek2(inputTime)+") ";
			} else {
				spanTime = formatDate6(inputTime) +" ("+formatDateToWeek2(inputTime)+") ";
			}
		} else {
			spanTime =  formatDate6(inputTime) +" ("+formatDateToWeek2(inputTime)+") ";
		}
		return spanTime;
	}
	
	public static String getWidgetWorkTimeHour(long inputTime) {
		SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
		// Gives only hour and minute, with no date part.
		return sdf.format(Long.valueOf(inputTime));
	}
	
	//根据手机分辨率从DP转成PX
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5f rounds positive values to the nearest pixel; at density 1.5, 3 dp gives 4.5 +
		// 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	//根据手机的分辨率PX转成DP
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// At density 1.5, 10 px gives 6.67 + 0.5 = 7.17, truncated to 7.
		return (int) (pxValue / scale + 0.5f);
	}

}
