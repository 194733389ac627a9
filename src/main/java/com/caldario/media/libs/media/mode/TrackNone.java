/*
 * Placeholder track that does nothing: it serializes and decodes to null, and clone returns the
 * same instance. canMerge and needAdd both return false, so it is neither merged nor added.
 */
package com.caldario.media.libs.media.mode;

import android.graphics.Canvas;

import java.nio.ByteBuffer;

public class TrackNone extends TrackBase {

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
		return null;
	}
	
	@Override
	public TrackNone transform(ByteBuffer buffer) {
		return null;
	}

	@Override
	public TrackBase clone() {
		return this;
	}

	@Override
	public boolean canMerge() {
		return false;
	}
	
	@Override
	public boolean needAdd() {
		return false;
	}
}
