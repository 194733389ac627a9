package com.caldario.media.libs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.LocalConfigUtils;
import com.obsavik.ciwongwrite.utils.CWUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Paths and bitmaps of the media library.
 */
public class MSys {
	public static final String VIDEO_PLAY_TEMP = "videoPlayTemp";

	/** An emptied folder under the shared root where a track video is unpacked for playing. */
	public static File getVideoPlayTempFile() {
		File folder = new File(LocalConfigUtils.getCaldarioRootFolder(), VIDEO_PLAY_TEMP);
		FileUtils.delete(folder);
		folder.mkdirs();
		return folder;
	}

	/** A bitmap packed as a class-path resource beside the given class. */
	public static Bitmap getBitmapFromJar(String path, Class<?> clazz) {
		try (InputStream in = clazz.getResourceAsStream(path)) {
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap matrix(Bitmap bitmap, int w, int h) {
		return CWUtils.matrix(bitmap, w, h);
	}

	public static Bitmap matrix(Bitmap bitmap, int[] size, Bitmap.CompressFormat format) {
		return com.caldario.libs.utils.ImageUtils.matrix(bitmap, size, 100, format);
	}

	public static String getMediaStorePath() {
		return LocalConfigUtils.getCaldarioRoot();
	}

	public static int getScreenWdith(android.content.Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(android.content.Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
