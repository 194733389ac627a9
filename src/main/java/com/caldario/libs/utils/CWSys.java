/*
 * Keeps the application Context in a static field, set by setContext before any other call, and
 * stores values through SharedPreferences: booleans, ints, longs and floats in the default file,
 * strings and serialized objects in the "cwsys_strings" file. Every write uses commit, which
 * finishes the disk write before returning. A Serializable is turned into Java serialization
 * bytes, then Base64 text, and stored as a string; reading reverses both steps. The storage-root
 * methods pass straight through to LocalConfigUtils.
 */
package com.caldario.libs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Shared-preference access (default preference file; strings in their own) and the shared storage root.
 */
public class CWSys {
	/**
	 * Null until setContext; the preference and version methods use it directly.
	 */
	protected static Context mContext;
	/** Strings (serialized objects too) are kept apart, so a key that also holds an int reads back each. */
	private static final String STRINGS = "cwsys_strings";

	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}

	public static SharedPreferences getSharedPreferences(String name) {
		// A null name selects the default preference file; any other name opens a private file of
		// that name.
		return name != null ? mContext.getSharedPreferences(name, Context.MODE_PRIVATE)
				: PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	private static SharedPreferences.Editor edit() {
		return getSharedPreferences(null).edit();
	}

	public static boolean getSharedBoolean(String key, boolean def) {
		return getSharedPreferences(null).getBoolean(key, def);
	}

	public static void setSharedBoolean(String key, boolean value) {
		// commit writes synchronously, so each setter blocks the calling thread on disk I/O.
		edit().putBoolean(key, value).commit();
	}

	public static int getSharedInt(String key, int def) {
		return getSharedPreferences(null).getInt(key, def);
	}

	public static void setSharedInt(String key, int value) {
		edit().putInt(key, value).commit();
	}

	public static long getSharedLong(String key, long def) {
		return getSharedPreferences(null).getLong(key, def);
	}

	public static void setSharedLong(String key, long value) {
		edit().putLong(key, value).commit();
	}

	public static float getSharedFloat(String key, float def) {
		return getSharedPreferences(null).getFloat(key, def);
	}

	public static void setSharedFloat(String key, float value) {
		edit().putFloat(key, value).commit();
	}

	public static String getSharedString(String key, String def) {
		return getSharedPreferences(STRINGS).getString(key, def);
	}

	public static String getSharedString(String key) {
		return getSharedString(key, null);
	}

	public static void setSharedString(String key, String value) {
		getSharedPreferences(STRINGS).edit().putString(key, value).commit();
	}

	/** Stores the object (null too) as Base64 of its Java serialization; a key never stored reads as an EOFException. */
	public static void setSharedSerializable(String key, Serializable object) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(object);
		// Closing flushes the object stream into bos; taking the bytes before this could miss
		// buffered data.
		oos.close();
		// NO_WRAP keeps the text on one line, and the read side decodes with the same flag.
		setSharedString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
	}

	public static Object getSharedSerializable(String key) throws IOException, ClassNotFoundException {
		String value = getSharedString(key, null);
		if (value == null) {
			throw new java.io.EOFException("nothing stored under " + key);
		}
		// A class missing or changed incompatibly since it was stored fails here with
		// ClassNotFoundException or InvalidClassException.
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}

	/** Like setSharedSerializable, but a failure is only printed. */
	public static void setSerializableObject(String key, Serializable object) {
		try {
			setSharedSerializable(key, object);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Object getSerializableObject(String key) {
		try {
			return getSharedSerializable(key);
		} catch (Exception e) {
			e.printStackTrace();
			// Null here means the stored value was null, nothing was stored, or reading failed;
			// callers cannot tell which.
			return null;
		}
	}

	public static File getSDCardFolder() {
		return LocalConfigUtils.getSDCardFolder();
	}

	public static String getCaldarioRoot() {
		return LocalConfigUtils.getCaldarioRoot();
	}

	public static String getSystemVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, a null context included, returns an empty string.
			return "";
		}
	}
}
