/*
 * Tints an activity's status bar, darkening the colour by an alpha amount, and then picks light or
 * dark status-bar icons from the brightness of the result.
 */
package com.obsavik.mobilelib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring.
 */
public class StatusBarUtils {

	/** Sets the status bar colour, darkened by alpha (0-255); light colours get dark icons. */
	public static void setColor(Activity activity, int color, int alpha) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// alpha scales each channel toward black: 0 keeps the colour, 255 gives black, and 128
		// multiplies each channel by about 0.498.
		float a = 1 - alpha / 255f;
		int c = Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
		window.setStatusBarColor(c);
		View decor = window.getDecorView();
		// Perceived brightness with weights 299/587/114; above 186 counts as light, so white,
		// which gives 255, gets dark icons.
		boolean light = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000 > 186;
		int flags = decor.getSystemUiVisibility();
		decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	public static void setColor(Activity activity, int color) {
		setColor(activity, color, 0);
	}
}
