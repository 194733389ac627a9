package com.caldario.libs.media.mode;

import android.graphics.Canvas;

/** A tap: one dot in the shared pen paint of the last stroke (eraser included). */
public class TrackPoint extends TrackBase {

	private static final long serialVersionUID = 1L;
	private final float x;
	private final float y;

	public TrackPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public void draw(Canvas canvas) {
		if (TrackMouse.mPaint != null) {
			canvas.drawPoint(x, y, TrackMouse.mPaint);
		}
	}

	@Override
	public void touchUp(Canvas canvas) {
		draw(canvas);
	}

	@Override
	public String format(boolean isEasered) {
		return "(" + (int) x + "," + (int) y + ")";
	}
}
