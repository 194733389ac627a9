/*
 * Fixed 304-byte file header: a 16-byte tag, version, struct size, creation time in seconds,
 * recording time as 4 float bytes, width and height as shorts, background color, track offset,
 * track length and frame count, followed by 252 reserved bytes. format writes these fields in that
 * order. transform reads them back from the current position and returns null if fewer than 304
 * bytes are available.
 */
package com.caldario.media.libs.media.mode;

import com.caldario.media.libs.utils.MUtils;

import java.nio.ByteBuffer;

public class TrackHeader implements ITrack{
	public final static int LENGTH = 304;
	/**
	 * The high byte is 1 and the low byte is the minor number, giving 0x01000001 and 0x01000002.
	 */
	public final static int VERSION_1 = 1 << 24 | 1;
	public final static int VERSION_2 = 1 << 24 | 2;
	
	private int version = VERSION_2;
	private int structSize = LENGTH;
	private int bgColor;
	private int width;
	private int height;
	private byte[] fileTag = new byte[16];
	private byte[] reserved = new byte[252];
	
	private int createTime;
	private float recTime;
	
	private int trackOffset;
	private int trackLength;
	private int totalFrames;

	public int getStructSize() {
		return structSize;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * The value is stored as whole seconds: setting 1500 ms stores 1, which reads back as 1000 ms.
	 */
	public long getCreateTime() {
		return createTime * 1000L;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = (int)(createTime / 1000);
	}

	public float getRecTime() {
		return recTime;
	}

	public void setRecTime(float recTime) {
		this.recTime = recTime;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public int getTotalFrames() {
		return totalFrames;
	}

	public void setTotalFrames(int totalFrames) {
		this.totalFrames = totalFrames;
	}

	@Override
	public byte[] format() {
		ByteBuffer buffer = ByteBuffer.allocate(structSize);
		
		buffer.put(fileTag);
		buffer.putInt(version);
		buffer.putInt(structSize);
		buffer.putInt(createTime);
		// MUtils converts the float to and from its 4-byte form.
		buffer.put(MUtils.getFloat(recTime));
		buffer.putShort((short)width);
		buffer.putShort((short)height);
		buffer.putInt(bgColor);
		buffer.putInt(trackOffset);
		buffer.putInt(trackLength);
		buffer.putInt(totalFrames);
		buffer.put(reserved);
		
		buffer.flip();
		return buffer.array();
	}

	@Override
	public ITrack transform(ByteBuffer buffer) {
		if(buffer.limit() >= LENGTH){
			fileTag = new byte[16];
			buffer.get(fileTag);
			version = buffer.getInt();
			structSize = buffer.getInt();
			createTime = buffer.getInt();
			byte[] r = new byte[4];
			r[0] = buffer.get();
			r[1] = buffer.get();
			r[2] = buffer.get();
			r[3] = buffer.get();
			recTime = MUtils.getFloat(r);
			// Width and height are read as signed shorts, so values above 32767 come back
			// negative.
			width = buffer.getShort();
			height = buffer.getShort();
			// Alpha is forced to 0xFF, so the decoded background is always opaque.
			bgColor = buffer.getInt() | 0xFF000000;
			trackOffset = buffer.getInt();
			trackLength = buffer.getInt();
			// The reserved bytes are not read, which leaves the buffer 252 bytes short of the
			// header's end.
			totalFrames = buffer.getInt();
			
			return this;
		}
		
		return null;
	}
}
