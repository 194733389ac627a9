/*
 * Eraser stroke built on TrackMouse. It paints with a clearing transfer mode, swaps the shared
 * stroke width for the eraser size during a touch, and draws a circle marker on a second canvas
 * until the touch ends.
 */
package com.caldario.libs.media.mode;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class TrackEaser extends TrackMouse {
	
	private static final long serialVersionUID = 1L;
	
	private static float eX;
	private static float eY;
	private static boolean isEaserEnd;
	public static Paint eraserPaint;
	private static float cachePathWidth; 
	
	public TrackEaser() {
		super();
		if(eraserPaint == null) {
			eraserPaint = new Paint();
			eraserPaint.setAntiAlias(true);
			eraserPaint.setColor(COLOR_BLACK);
			eraserPaint.setStyle(Paint.Style.STROKE);
			eraserPaint.setStrokeWidth(2);
			eraserPaint.setFilterBitmap(true);
		}
		// mPaint is static, so this clearing mode applies to every stroke until the next
		// TrackMouse constructor resets it.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}

	@Override
	public void touchDown(Canvas canvas, float x, float y) {
		isEaserEnd = false;
		// The old width is saved before being overwritten, and the overwrite must come before
		// super.touchDown, which strokes at twice the width. For example, EASER_WIDTH 20 and SCALE
		// 1.5 give a 60-pixel stroke.
		cachePathWidth = width;
		width = EASER_WIDTH*SCALE;
		super.touchDown(canvas, x, y);
	}
	
	@Override
	public void touchUp(Canvas canvas) {
		super.touchUp(canvas);
		isEaserEnd = true;
		width = cachePathWidth;
	}
	
	@Override
	public void move(float x, float y) {
		super.move(x, y);
		eX = x;
		eY = y;
	}
	
	@Override
	public void moveTo(float x, float y) {
		move(x, y);
	}
	
	@Override
	public void draw(Canvas canvas, Canvas easerCanvas) {
		super.draw(canvas);
		if(!isEaserEnd){
			easerCanvas.drawCircle(eX, eY, EASER_WIDTH, eraserPaint);
		}
	}
	
	@Override
	public String format(boolean isEasered) {
		// readTrackMouse rebuilds a TrackEaser from MouseMode.PAN_EASER.
		panStyle = MouseMode.PAN_EASER;
		return  super.format(isEasered);
	}
	
}
