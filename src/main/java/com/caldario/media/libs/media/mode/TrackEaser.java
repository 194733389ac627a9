/*
 * Eraser stroke: the path is drawn onto the cache canvas with a CLEAR transfer mode, which wipes
 * pixels to transparent, while mPaint draws a black outline circle as a cursor. The pen code is
 * fixed at 4 and the color setters are ignored, so the color index stays -1 and is written as 0.
 */
package com.caldario.media.libs.media.mode;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class TrackEaser extends MouseMove{
	private Paint easerPaint;
	
	public TrackEaser(){
		super();
		init();
	}
	
	public TrackEaser(Canvas canvas){
		super(canvas);
		init();
	}
	
	private void init(){
		setPenType(PEN_TYPE_EASER);
		mPaint.setColor(0xFF000000);
		
		easerPaint = new Paint();
		// easerPaint has to exist before this call, because the override below sets its width.
		setWidthIndex(WIDTH_3);

		easerPaint.setAntiAlias(true);
		easerPaint.setDither(true);
		easerPaint.setStyle(Paint.Style.STROKE);
		easerPaint.setStrokeJoin(Paint.Join.ROUND);
		easerPaint.setStrokeCap(Paint.Cap.ROUND);
		
		easerPaint.setColor(0);
		easerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// The width is doubled here: at WIDTH_3 (10 px) and SCALE 1 the eraser starts 20 wide,
		// while later width changes set it to width × SCALE without doubling.
		easerPaint.setStrokeWidth(getWidth() * 2 * SCALE);
	}

	@Override
	public void setWidth(int width){
		super.setWidth(width);
		easerPaint.setStrokeWidth(width * SCALE);
		// The cursor outline stays one scaled pixel wide whatever the eraser width.
		mPaint.setStrokeWidth(SCALE);
	}

	@Override
	public void setWidthIndex(int widthIndex){
		super.setWidthIndex(widthIndex);
		mPaint.setStrokeWidth(SCALE);
		easerPaint.setStrokeWidth(this.getWidth() * SCALE);
	}
	
	@Override
	public void setColor(int color) {
		
	}

	@Override
	public void setColorIndex(int colorIndex) {
		
	}
	
	@Override
	public boolean touchDown(float x, float y) {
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
		// The arguments are not used; the stroke ends at the last point given to moveTo.
		mPath.moveTo(mX * SCALE, mY * SCALE);
		cacheCanvas.drawPath(mPath, easerPaint);
		mPath.reset();
		
		action = ACTION_UP;
		setMouseX((short) (mX + .5F));
		setMouseY((short) (mY + .5F));
		setDown(false);
		return false;
	}

	@Override
	public void moveTo(float x, float y) {
		if (mPath != null) {
			// The previous point becomes the control point and the midpoint the end point; going
			// from (10,10) to (20,30) at SCALE 1 gives quadTo(10,10,15,20).
			mPath.quadTo(mX * SCALE, mY * SCALE, ((mX + x) * SCALE) / 2, ((mY + y) * SCALE) / 2);
		}
		mX = x;
		mY = y;
		
		setMouseX((short) (mX + .5F));
		setMouseY((short) (mY + .5F));
		
		action = ACTION_MOVE;
	}
	
	@Override
	public void draw(Canvas canvas) {
		// The cursor circle is shown only while recording and before lift-off; its radius equals
		// the width.
		if(action != ACTION_UP && isRecord()){
			canvas.drawCircle(mX * SCALE, mY * SCALE, getWidth() * SCALE, mPaint);
		}
		// Erasing is applied to the cache canvas on every draw, not only at touchUp.
		cacheCanvas.drawPath(mPath, easerPaint);
	}

	@Override
	public boolean isInstance(TrackBase t) {
		return t instanceof TrackEaser;
	}
	
	@Override
	public boolean hasProcessAdd() {
		return false;
	}
}
