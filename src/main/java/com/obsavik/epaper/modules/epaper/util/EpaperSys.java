/*
 * Holds a process-wide Context in a static field and uses it to read and write float values in the
 * default shared preferences. setContext must run before any other call.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class EpaperSys {

	protected static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}

	public static float getSharedFloat(String key, float def) {
		SharedPreferences sp = getSharedPreferences(null);
		return sp.getFloat(key, def);

	}

	/**
	 * A null name selects the app's default preferences file; any other name opens a private file
	 * of that name.
	 */
	public static SharedPreferences getSharedPreferences(String name) {
		if (name != null)
			return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
		else
			return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	public static void setSharedFloat(String key, float value) {
		SharedPreferences sp = getSharedPreferences(null);
		SharedPreferences.Editor e = sp.edit();
		e.putFloat(key, value);
		e.commit();

	}
}
