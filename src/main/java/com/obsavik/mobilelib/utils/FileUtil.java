/*
 * Static helpers for image files and small file tasks: bitmaps are saved to and read from the
 * folder given by BaseSystem.getImagePath(), keyed by the last path segment of a URL, and bytes
 * are read through java.net.URL for both local and remote sources. It also calls methods by
 * reflection, sums folder sizes and copies assets to files. Failures are printed and turned into
 * false, null or an empty result rather than thrown.
 */
package com.obsavik.mobilelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;

public abstract class FileUtil {

	public static boolean isExistInSDCard(String url) {
		try {
			File file = new File(BaseSystem.getImagePath() + subUrlEnd(url));
			return file.exists();
		} catch (Exception e) {
		}
		return false;
	}

	public static String subUrlEnd(String url) {
		try {

			int index = url.lastIndexOf("/");
			url = index == -1 ? "" : url.substring(index);
		} catch (NullPointerException e) {
			return null;
		}
		return url;
	}

	/**
	 * Draws sourceBitmap onto a new bitmap of its size and config, overlays addBitmap at the
	 * top-left if present, then saves the result under imgPath's last segment; nothing is saved
	 * when sourceBitmap is null.
	 */
	public static void merger(Bitmap sourceBitmap, Bitmap addBitmap,
			String imgPath) {
		if (sourceBitmap == null) {
			return;
		}
		
		Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), sourceBitmap.getConfig());
		Canvas canvas = new Canvas(newBitmap);
		Paint paint = new Paint();
		paint.setAlpha(150);

		canvas.drawBitmap(sourceBitmap, new Matrix(), null);
		if (addBitmap != null)
			canvas.drawBitmap(addBitmap, 0, 0, null);
		saveBitmapToSDCard(newBitmap, imgPath);
	}

	public static void saveBitmapToSDCard(Bitmap bitmap, String path) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		File f = new File(BaseSystem.getImagePath() + subUrlEnd(path));
		try {
			FileOutputStream out = new FileOutputStream(f);
			// Always written as JPEG at quality 100, whatever extension the file name has.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap getBitmapFromSDCard(String path) {
		return getLocalOrNetBitmap(BaseSystem.getImagePath() + subUrlEnd(path));
	}

	/**
	 * @method 本地或者网络读取bitmap
	 * @param url
	 * @return
	 */
	public static Bitmap getLocalOrNetBitmap(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "file:///" + url;

		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new URL(url).openStream(),
					IO_BUFFER_SIZE);

			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			copy(in, out);
			out.flush();

			// The whole stream is held in memory before decoding; decodeByteArray gives null when
			// the bytes are not an image.
			final byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	static final int IO_BUFFER_SIZE = 1024;

	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	/**
	 * 反射调用
	 * 
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param parameterTypes
	 *            参数类型数组
	 * @param parameterValue
	 *            参数值数组
	 * @return 调用完返回值 Object
	 */
	public static Object reflectInvoke(String className, String methodName,
			Class[] parameterTypes, Object... parameterValue) {
		// Starts as an empty string, which is what the caller gets back when lookup or invocation
		// fails.
		Object obj = "";
		try {
			Class c = Class.forName(className);
			Method m = c.getDeclaredMethod(methodName, parameterTypes);
			m.setAccessible(true);
			// A fresh instance is built through the no-argument constructor on every call, so the
			// class needs one even when the method is static.
			obj = m.invoke(c.newInstance(), parameterValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * @method 计算文件夹大小
	 * @param directory
	 * @return 大小，单位 B
	 */
	public static long getFolderSize(File directory) {
		// Adds file lengths recursively through subfolders; a plain file or unreadable folder
		// makes listFiles return null and counts as 0.
		long size = 0;
		try {
			File[] list = directory.listFiles();
			if (list != null && list.length > 0)
				for (File f : list) {
					size += f.isDirectory() ? getFolderSize(f) : f.length();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * @method 将资源文件（assets目录）中的文件拷贝到指定目录下
	 *
	 * @param context
	 *            上下文参考引用
	 *
	 * @param assetsName
	 *            资源文件的名称
	 *
	 * @param file
	 *            目标文件
	 *
	 * @return 是否拷贝成功
	 */

	public static boolean copyFile(Context context, String assetsName,
	        File file) {
	    boolean bool = false;
	    InputStream in = null;
	    FileOutputStream out = null;
	    try {
	        in = context.getResources().getAssets().open(assetsName);
	        out = new FileOutputStream(file);
	        int byteRead = 0;
	        byte[] buffer = new byte[1024];
	        while ((byteRead = in.read(buffer)) != -1) {
	            out.write(buffer, 0, byteRead);
	        }
	        // Set before flush, so a failing flush still falls into the catch and resets it to
	        // false.
	        bool = true;
	        out.flush();
	    } catch (Exception e) {
	        bool = false;
	        e.printStackTrace();
	    } finally {
	        if (out != null) {
	            try {
	                out.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return bool;
	}
}
