/*
 * Pen stroke: touch points build a smoothed path that the inherited draw shows live, and touchUp
 * commits the path to the cache canvas and then clears it. Coordinates are also kept rounded in
 * mouseX and mouseY for the record.
 */
package com.caldario.media.libs.media.mode;

import android.graphics.Canvas;
import android.graphics.Color;

import com.caldario.libs.utils.CWLog;

public class TrackMouse extends MouseMove{
	
	/**
	 * Leaves the canvas and pen code unset; transform and clone copy the pen code, but setCanvas
	 * is still needed before touchUp.
	 */
	public TrackMouse(){
		super();
	}
	
	public TrackMouse(Canvas canvas){
		this(canvas, Color.BLACK, WIDTH_2, 0, 0);
	}
	
	public TrackMouse(Canvas canvas, float x, float y){
		this(canvas, Color.BLACK, WIDTH_2, x, y);
	}
	
	public TrackMouse(Canvas canvas, int color, int width, float x, float y){
		super(canvas, color, width, x, y);
		setPenType(PEN_TYPE_PATH);
		mPaint.setXfermode(null);
	}
	
	@Override
	public boolean isInstance(TrackBase t) {
		return t instanceof TrackMouse;
	}
	
	@Override
	public boolean touchDown(float x, float y) {
		CWLog.d("debug","touchDown");
		mPath.reset();
		mPath.moveTo(x * SCALE, y * SCALE);
		mX = x;
		mY = y;
		
		setMouseX((short) (mX + .5F));
		setMouseY((short) (mY + .5F));
		
		action = ACTION_DOWN;
		setDown(true);
		return false;
	}

	@Override
	public boolean touchUp(float x, float y) {
		mPath.moveTo(mX * SCALE, mY * SCALE);
		action = ACTION_UP;
		// Drawing and reset run under the canvas lock, so code that synchronizes on the same
		// canvas cannot draw between them.
		synchronized (cacheCanvas) {
			cacheCanvas.drawPath(mPath, mPaint);
			mPath.reset();
		}
		setMouseX((short) (mX + .5F));
		setMouseY((short) (mY + .5F));
		setDown(false);
		return false;
	}

	@Override
	public void moveTo(float x, float y) {
		if (mPath != null) {
			// Uses the same midpoint smoothing as TrackEaser.moveTo.
			mPath.quadTo(mX * SCALE, mY * SCALE, ((mX + x) * SCALE) / 2, ((mY + y) * SCALE) / 2);
		}
		mX = x;
		mY = y;
		
		setMouseX((short) (mX + .5F));
		setMouseY((short) (mY + .5F));
		
		action = ACTION_MOVE;
	}
	
	@Override
	public boolean hasProcessAdd() {
		return false;
	}
}
