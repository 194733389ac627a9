/*
 * Deletes, saves, reads and copies files with java.io; save, read and copy print an IOException
 * and return false or null, and delete returns whether the top file or folder was removed.
 */
package com.caldario.libs.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static String getCaldarioRoot() {
		return LocalConfigUtils.getCaldarioRoot();
	}

	public static boolean delete(String path) {
		return path != null && delete(new File(path));
	}

	public static void delete(File[] files) {
		if (files != null) {
			for (File file : files) {
				delete(file);
			}
		}
	}

	/** Deletes a file, or a folder with everything below it. */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		// Children go first because a folder must be empty to delete; for a plain file listFiles
		// returns null.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Only this delete decides the result; a child left behind makes it false.
		return file.delete();
	}

	/** Replaces the file's content with the text as UTF-8, creating its folder when needed. */
	public static boolean save(String data, String filePath) {
		File file = new File(filePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream os = new FileOutputStream(file)) {
			os.write(data.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String read(String filePath) {
		try (InputStream in = new FileInputStream(filePath)) {
			// The buffer is sized from the file length, and the loop below reads until it is full
			// or read returns -1, so a file that shrank meanwhile gives only the bytes read.
			byte[] b = new byte[(int) new File(filePath).length()];
			int n = 0, r;
			while (n < b.length && (r = in.read(b, n, b.length - n)) > 0) n += r;
			return new String(b, 0, n, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable file gives null.
			return null;
		}
	}

	public static boolean copyFile(String source, String target) {
		File in = new File(source);
		// A missing source or a folder returns false without touching the target.
		if (!in.isFile()) {
			return false;
		}
		File out = new File(target);
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
