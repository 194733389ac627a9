/*
 * Reads the default display's metrics through CWSys's context on each call and converts between
 * dip and pixels, rounding positive results to the nearest whole value.
 */
package com.caldario.libs.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;

public class DeviceUtils {

	public static DisplayMetrics getDisPlayMetrics() {
		Context context = CWSys.getContext();
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public static int dip2px(float dip) {
		// Adding 0.5 before the int cast rounds: at density 1.5, 1.3 dip is 1.95, plus 0.5 gives 2
		// px.
		return (int) (dip * getDisPlayMetrics().density + 0.5f);
	}

	public static int px2dip(float px) {
		return (int) (px / getDisPlayMetrics().density + 0.5f);
	}

	public static int getScreenWdith() {
		return getDisPlayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return getDisPlayMetrics().heightPixels;
	}

	public static int getScreenDpi() {
		return getDisPlayMetrics().densityDpi;
	}

	public static File getCaldarioRootFolder() {
		return LocalConfigUtils.getCaldarioRootFolder();
	}
}
