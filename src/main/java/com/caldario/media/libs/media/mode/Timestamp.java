/*
 * Timestamp record: format writes 7 bytes, namely the TRACK_ACTION_TIME_STAMP type byte, a length
 * of 4 and the int value. transform reads only the int, so the buffer must already sit at the
 * payload. Touch, draw and merge do nothing.
 */
package com.caldario.media.libs.media.mode;

import android.graphics.Canvas;

import java.nio.ByteBuffer;

public class Timestamp extends TrackBase{
	private int timestamp;
	
	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public boolean hasProcessAdd() {
		return false;
	}

	@Override
	public void moveTo(float x, float y) {
		
	}

	@Override
	public boolean touchDown(float x, float y) {
		return false;
	}

	@Override
	public boolean touchUp(float x, float y) {
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		
	}

	@Override
	public void release() {
		
	}

	@Override
	public TrackBase clone() {
		return null;
	}

	@Override
	public byte[] format() {
		// 1 type byte, plus 2 length bytes, plus 4 value bytes.
		buffer = ByteBuffer.allocate(7);
		buffer.put((byte) TRACK_ACTION_TIME_STAMP);
		buffer.putShort((short) 4);
		buffer.putInt(timestamp);
		
		buffer.flip();
		return buffer.array();
	}

	@Override
	public Timestamp transform(ByteBuffer buffer) {
		timestamp = buffer.getInt();
		return this;
	}
	
	@Override
	public boolean merge(TrackBase track) {
		return false;
	}
}
