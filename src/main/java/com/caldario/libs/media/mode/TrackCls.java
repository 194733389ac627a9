package com.caldario.libs.media.mode;

import android.graphics.Canvas;

/** Clear-screen action: draws nothing and is recorded with an empty value. */
public class TrackCls extends TrackBase {

	private static final long serialVersionUID = 1L;

	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public String format(boolean isEasered) {
		return "";
	}
}
