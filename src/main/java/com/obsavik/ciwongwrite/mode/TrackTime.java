/*
 * Holds a pause between recorded actions and writes it out as text.
 */
package com.obsavik.ciwongwrite.mode;

import android.graphics.Canvas;

public class TrackTime extends TrackBase {

	private static final long serialVersionUID = 1L;
	private int timeSpan;

	public TrackTime(int timeSpan) {
		this.timeSpan = timeSpan;
	}

	public int getTimeSpan() {
		return timeSpan;
	}

	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public String format(boolean isMouseDown) {
		// Integer division drops the remainder, so a span of 2500 is written as 2.
		return timeSpan / 1000 + "";
	}

}
