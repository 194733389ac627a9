/*
 * Builds a URI for a file: from API 24 a content URI from the AndroidX FileProvider with authority
 * package name plus ".fileprovider", before that a plain file URI. setIntentDataAndType puts it on
 * an intent and, only from API 24, grants the receiving app read access and, on request, write
 * access.
 */
package com.obsavik.mobilelib.utils.fileprovider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * File URIs that work from Android 7 on: content URIs of CaldarioFileProvider under the
 * authority "<package>.fileprovider", plain file URIs before.
 */
public class FileProvider7 {

	public static Uri getUriForFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// FileProvider throws IllegalArgumentException when the file is outside the paths
			// configured for that authority.
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}
		return Uri.fromFile(file);
	}

	public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
		intent.setDataAndType(getUriForFile(context, file), type);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (writeAble) {
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
		}
	}
}
