/*
 * Freehand stroke used both live and in replay. Live input goes through touchDown, move and
 * touchUp, which build a smoothed path in a static Path and draw it. For replay, readTrackMouse
 * parses recorded text into one track per point, and successive draw calls use lastMouseMode to
 * start, extend or finish the shared path. Paint, path, pen position and lastMouseMode are all
 * static, so replay tracks must be drawn in recorded order, one stroke at a time.
 */
package com.caldario.libs.media.mode;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.caldario.libs.utils.CWLog;
import com.obsavik.ciwongwrite.mode.TrackHeader;

import java.util.ArrayList;
import java.util.List;

public class TrackMouse extends TrackMove {

	private static final long serialVersionUID = 1L;
	protected final static String TAG = "mouse";
	public static Paint mPaint;
	public static Path mPath;
	private static final float TOUCH_TOLERANCE = 4;
	public static float mX,mY;
	protected int panStyle = MouseMode.PAN_PAINT;
	private static int lastMouseMode;
	private MouseMode mMouseMode;

	public TrackMouse() {
		super();
		if (mPath == null) {
			mPath = new Path();
		}
		if (mPaint == null) {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			mPaint.setColor(0x00000000);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
		}
		mPaint.setXfermode(null);
	}
	
	public void setMouseMode(MouseMode mouseMode){
		this.mMouseMode = mouseMode;
	}
	
	public static void clear() {
		mX = 0;
		mY = 0;
		if(mPath != null) {
			mPath.reset();
			mPath.close();
			mPath = null;
		}
		mPath = new Path();
		
	}
	
	/**
	 * Each ';'-separated entry becomes one track. Eraser entries take the header's background
	 * color and EASER_WIDTH instead of their recorded values.
	 */
	public static List<TrackMouse> readTrackMouse(String track,TrackHeader header) {
		String[] actions = track.split(";");
		int count = actions.length;
		List<TrackMouse> mouses = new ArrayList<TrackMouse>();
		for (int i = 0; i < count; i++) {
			MouseMode mm = reflectAction(actions[i]);
			TrackMouse t ; 
				if(mm.panStyle == MouseMode.PAN_EASER) {
					t = new TrackEaser();
					mm.color = header.getBgColor();
					mm.width = EASER_WIDTH;
				}else{
					t = new TrackMouse();
				}
			t.setMouseMode(mm);
			mouses.add(t);
		}
		return mouses;
	}
	
	static class MouseMode extends TrackMove.MoveMode{
		public static final int PAN_EASER = 0;
		public static final int PAN_PAINT = 1; 
		public int color;
		public float width;
		public int panStyle;
	}
	
	/**
	 * Parentheses are removed before splitting on commas, so (1,2,1,1,100,200) gives color blue,
	 * width 4, pan style 1, x 100 and y 200. An entry without exactly six fields keeps the
	 * defaults, and a non-numeric field throws NumberFormatException.
	 */
	private static MouseMode reflectAction(String action) {
		MouseMode mouseMode = new MouseMode();
		String[] values = action.replaceAll("[\\(\\)]", "").split(",");
		if(values.length == 6){
			// 1 表示按下, 0 表示抬起
			mouseMode.mouseDown = "1".equals(values[0]) ? MouseMode.MOUSE_DOWN : MouseMode.MOUSE_UP;
			mouseMode.color = convertColorByIndex(Integer.parseInt(values[1]));
			mouseMode.width = convertWidthIndexByIndex(Integer.parseInt(values[2]));
			mouseMode.panStyle = Integer.parseInt(values[3]);
			mouseMode.x = Float.parseFloat(values[4]);
			mouseMode.y = Float.parseFloat(values[5]);
			
		}
		return mouseMode;
	}
	
	private void createPaint(float width,int color) {
		mPaint.setStrokeWidth(width);
		mPaint.setColor(color);
		// readTrackMouse builds every track before any is drawn, so each stroke sets its own mode.
		mPaint.setXfermode(mMouseMode.panStyle == MouseMode.PAN_EASER ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
		this.color = color;
		TrackBase.width = width;
	}

	private void start(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		CWLog.i(TAG,"move to mX:"+mX+"     mY:"+mY);
	}
	
	/**
	 * Moves under 4 pixels on both axes are dropped. Otherwise a quadratic curve runs from the
	 * last point to the midpoint: from (0,0) to (10,2) the curve ends at (5,1) and the pen moves
	 * to (10,2).
	 */
	public void move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			if(mPath != null)
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}
	
	public void moveTo(float x, float y) {
		move(x, y);
	}
	
	private void end(Canvas canvas) {
		mPath.lineTo(mX, mY);
		canvas.drawPath(mPath, mPaint);
	}
	
	public void touchDown(Canvas canvas,float x,float y) {
		mPaint.setStrokeWidth(width*2);
		mPaint.setColor(color);
		start(x, y);
		canvas.drawPath(mPath, mPaint);
	}
	
	public void touchUp(Canvas canvas) {
		end(canvas);
		mPath.reset();
	}
	
	public void draw(Canvas canvas) {
		// While recording, only the current path is drawn. In replay, a point whose state differs
		// from the previous one starts or finishes a stroke, and a point that keeps the pen down
		// extends the path.
		if (!isRecord) {
			if(mMouseMode == null) {
				return;
			}
			float x = mMouseMode.x * SCALE;
			float y = mMouseMode.y * SCALE;
			mPaint.setStrokeWidth(width * SCALE);
			if(mMouseMode.mouseDown != lastMouseMode) {
				if(mMouseMode.mouseDown == MouseMode.MOUSE_DOWN) {
					createPaint(mMouseMode.width, mMouseMode.color);
					start(x, y);
					canvas.drawPath(mPath, mPaint);
				} else if(mMouseMode.mouseDown == MouseMode.MOUSE_UP){
					// A finished stroke is drawn on both the static canvas and the given one.
					end(mCanvas);
					end(canvas);
					mPath.reset();
				}
				lastMouseMode = mMouseMode.mouseDown;
				return;
			}
			if(mMouseMode.mouseDown == MouseMode.MOUSE_DOWN) {
				move(x, y);
			} else if(mMouseMode.mouseDown == MouseMode.MOUSE_UP) {
				return;
			
			} else if(mMouseMode.mouseDown == MouseMode.MOUSE_NONE) {
				return;
			}
		}
		canvas.drawPath(mPath, mPaint);
	}
	
	public String format(boolean isEasered) {
		//(1,1,0,0,0,1)
		StringBuilder sb = new StringBuilder();
		// Color and pan style come from this track, but width and pen position come from static
		// fields, so they describe the most recent point. Coordinates are truncated to integers.
		sb.append("(").append(isEasered ? MouseMode.MOUSE_DOWN : MouseMode.MOUSE_UP);
		sb.append("," + convertColorIndexByColor(color));
		sb.append("," + convertWidthIndexByWidth((int) width));
		sb.append("," + panStyle);
		sb.append("," + (int) mX);
		sb.append("," + (int) mY);
		sb.append(")");
	  	return sb.toString();
	}

	public void flush(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
	}

	
	
}
