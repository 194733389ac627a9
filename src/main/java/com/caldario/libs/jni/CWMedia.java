/*
 * Writes cwdt track files through int handles. openCwdt opens a RandomAccessFile and stores it in
 * a static map under the next handle, starting at 1. writeCwdtHead parses param attributes into a
 * TrackHeader written at offset 0, while writeCwdtFrame parses node values into track records
 * appended after the header area. The public methods are synchronized on the class because the map
 * and counter are shared, and closeCwdt removes and closes the file.
 */
package com.caldario.libs.jni;

import com.caldario.media.libs.media.mode.ITrack;
import com.caldario.media.libs.media.mode.Timestamp;
import com.caldario.media.libs.media.mode.TrackCls;
import com.caldario.media.libs.media.mode.TrackHeader;
import com.caldario.media.libs.media.mode.TrackMouse;
import com.caldario.media.libs.media.mode.TrackPhoto;
import com.obsavik.ciwongwrite.utils.CWUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cwdt writer, in Java. The recorder hands it a &lt;Head&gt; of params and
 * &lt;Frame&gt; blocks of nodes (M pen/eraser samples "(down,color,width,pan,x,y)", T timestamps in
 * ms, C clear, P photos "(x,y,crc,width,height)"); it writes what CWVideoReader reads: the binary
 * TrackHeader at the start (rewritten in place), then one record per sample in the order given.
 */
public class CWMedia {

	private static final Pattern PARAM = Pattern.compile("<param name=\"(\\w+)\" value=\"([^\"]*)\"");
	private static final Pattern NODE = Pattern.compile("<n n=\"(\\w+)\" v=\"([^\"]*)\"");
	private static final Map<Integer, RandomAccessFile> files = new HashMap<Integer, RandomAccessFile>();
	private static int nextHandle = 1;

	public static synchronized int openCwdt(String path, boolean append) throws IOException {
		RandomAccessFile file = new RandomAccessFile(path, "rw");
		if (!append) {
			// Without append the file is truncated, so records from an earlier run are dropped.
			file.setLength(0);
		}
		files.put(nextHandle, file);
		return nextHandle++;
	}

	public static synchronized int writeCwdtHead(int handle, String head) {
		TrackHeader header = new TrackHeader();
		Matcher param = PARAM.matcher(head);
		while (param.find()) {
			String value = param.group(2);
			// Unknown param names are skipped, and missing ones keep TrackHeader's defaults.
			switch (param.group(1)) {
			case "CreateTime":
				header.setCreateTime(CWUtils.convertTime(value));
				break;
			case "RecTime":
				header.setRecTime(Float.parseFloat(value));
				break;
			case "Width":
				header.setWidth(Integer.parseInt(value));
				break;
			case "Height":
				header.setHeight(Integer.parseInt(value));
				break;
			case "BgColor":
				// BgColor is hex, e.g. "FFFFFF" gives 16777215.
				header.setBgColor(Integer.parseInt(value, 16));
				break;
			}
		}
		return write(handle, 0, header);
	}

	public static synchronized int writeCwdtFrame(int handle, String frame) {
		Matcher node = NODE.matcher(frame);
		while (node.find()) {
			// A value holds samples split by ';', e.g. "(1,2,3,0,10,20);(0,2,3,0,11,21)" yields
			// two records; each has its parentheses stripped and is split by ','.
			String[] samples = node.group(2).split(";");
			for (String sample : samples) {
				String[] v = sample.replaceAll("[()]", "").split(",");
				ITrack track;
				switch (node.group(1)) {
				case "M":
					TrackMouse mouse = new TrackMouse();
					mouse.setDown("1".equals(v[0]));
					mouse.setColorIndex(Integer.parseInt(v[1]));
					mouse.setWidthIndex(Integer.parseInt(v[2]));
					mouse.setPenType(Integer.parseInt(v[3]));
					mouse.setMouseX(Integer.parseInt(v[4]));
					mouse.setMouseY(Integer.parseInt(v[5]));
					track = mouse;
					break;
				case "T":
					Timestamp time = new Timestamp();
					time.setTimestamp(Integer.parseInt(v[0]));
					track = time;
					break;
				case "C":
					track = new TrackCls();
					break;
				case "P":
					// the photo is stored under its CRC as 8 upper-case hex digits
					TrackPhoto photo = new TrackPhoto();
					photo.setStartX(Integer.parseInt(v[0]));
					photo.setStartY(Integer.parseInt(v[1]));
					// e.g. a CRC of 255 gives "000000FF".
					photo.setPhotoName(String.format("%08X", Long.parseLong(v[2])));
					photo.setWidth(Integer.parseInt(v[3]));
					photo.setHeight(Integer.parseInt(v[4]));
					track = photo;
					break;
				default:
					// An unknown node name skips its samples without writing anything.
					continue;
				}
				if (write(handle, -1, track) != 0) {
					// The first failed write ends the frame; records already written stay in the
					// file.
					return -1;
				}
			}
		}
		return 0;
	}

	/** Writes the record at position, or at the end (after the header) for -1. */
	private static int write(int handle, long position, ITrack track) {
		RandomAccessFile file = files.get(handle);
		if (file == null) {
			return -1;
		}
		try {
			// For appends the position is the file length but at least TrackHeader.LENGTH, so the
			// first record lands after the header space even if the header is written later.
			file.seek(position >= 0 ? position : Math.max(file.length(), TrackHeader.LENGTH));
			file.write(track.format());
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public static synchronized int closeCwdt(int handle) {
		RandomAccessFile file = files.remove(handle);
		if (file == null) {
			// An unknown or already closed handle returns -1.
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
