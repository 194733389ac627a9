package com.caldario.libs.jni;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Java stand-in for the native cwdt writer: a head slot of HEAD_SIZE bytes at the start (rewritten in place, padded with spaces), then the frames in order. */
public class CWMedia {

	public static final int HEAD_SIZE = 1024;
	private static final Map<Integer, RandomAccessFile> files = new HashMap<Integer, RandomAccessFile>();
	private static int nextHandle = 1;

	public static synchronized int openCwdt(String path, boolean append) throws IOException {
		RandomAccessFile file = new RandomAccessFile(path, "rw");
		if (!append) {
			file.setLength(0);
		}
		files.put(nextHandle, file);
		return nextHandle++;
	}

	public static synchronized int writeCwdtHead(int handle, String head) {
		RandomAccessFile file = files.get(handle);
		byte[] data = head.getBytes(StandardCharsets.UTF_8);
		if (file == null || data.length > HEAD_SIZE) {
			return -1;
		}
		byte[] slot = new byte[HEAD_SIZE];
		Arrays.fill(slot, (byte) ' ');
		System.arraycopy(data, 0, slot, 0, data.length);
		try {
			file.seek(0);
			file.write(slot);
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public static synchronized int writeCwdtFrame(int handle, String frame) {
		RandomAccessFile file = files.get(handle);
		if (file == null) {
			return -1;
		}
		try {
			file.seek(Math.max(file.length(), HEAD_SIZE));
			file.write(frame.getBytes(StandardCharsets.UTF_8));
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public static synchronized int closeCwdt(int handle) {
		RandomAccessFile file = files.remove(handle);
		if (file == null) {
			return -1;
		}
		try {
			file.close();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}
}
