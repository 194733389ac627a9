/*
 * Clear-screen record with no payload: format writes only the TRACK_ACTION_CLS type byte and a
 * zero length, 3 bytes in total. Touch and draw methods do nothing, transform has nothing to read,
 * clone makes a fresh instance and merge refuses.
 */
package com.caldario.media.libs.media.mode;

import android.graphics.Canvas;

import java.nio.ByteBuffer;

public class TrackCls extends TrackBase {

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
	public byte[] format() {
		buffer = ByteBuffer.allocate(3);
		
		buffer.put((byte) TRACK_ACTION_CLS);
		buffer.putShort((short) 0);
		buffer.flip();
		return buffer.array();
	}
	
	@Override
	public TrackCls transform(ByteBuffer buffer) {
		return this;
	}

	@Override
	public TrackBase clone() {
		return new TrackCls();
	}
	
	@Override
	public boolean merge(TrackBase track) {
		return false;
	}
}
