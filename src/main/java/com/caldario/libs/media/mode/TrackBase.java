/*
 * Base for drawable track elements. It holds the action codes, colors, widths and XML names used
 * to record and replay tracks, plus no-op hooks for subclasses to override. width, mCanvas, SCALE
 * and EASER_WIDTH are static, so a change made through one track is seen by every track. The
 * conversion helpers map the small index codes stored in recorded text to real colors and stroke
 * widths, and back.
 */
package com.caldario.libs.media.mode;

import android.graphics.Canvas;

import java.io.Serializable;

public abstract class TrackBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Action codes that CWVideoRecorder switches on to pick the node name for each recorded
	 * sample.
	 */
	public static final int TRACK_ACTION_MOUSE = 0;
	public static final int TRACK_ACTION_PHOTO = 1;
	public static final int TRACK_ACTION_CLS = 2;
	public static final int TRACK_ACTION_EASER = 3;
	public static final int TRACK_ACTION_NORMAL = -1;
	public static final int TRACK_ACTION_TIME_STAMP = 4;
	
	public static final int COLOR_RED = 0xffff0000;
	public static final int COLOR_BLUE = 0xff0000ff;
	public static final int COLOR_GREEN = 0xff00ff00;
	public static final int COLOR_BLACK = 0xff000000;
	
	public static final int WIDTH_0 = 2;
	public static final int WIDTH_1 = 4;
	public static final int WIDTH_2 = 6;
	public static final int WIDTH_3 = 8;
	
	/**
	 * Number of non-timestamp samples per written frame block, and the cycle length of the
	 * recorder's timestamp counter.
	 */
	public static final int FRAME = 50;
	
	public static final int TIME_STAMP = 4;
	
	public static final int MOUSE_MODE_DOWN = 0;
	public static final int MOUSE_MODE_MOVE = 1;
	public static final int MOUSE_MODE_UP = 2;
	
	/**
	 * SCALE multiplies recorded coordinates and width when a stroke is replayed. EASER_WIDTH is
	 * the eraser size before scaling.
	 */
	public static float SCALE = 1f;
	public static int EASER_WIDTH = 20;
	
	/**
	 * Recorded samples are written as <n n="M" v="..." /> nodes inside Frame elements.
	 */
	public static final String XML_ROOT = "Frame";
	public static final String NODE = "n";
	public static final String PHOTO_NODE = "P";
	public static final String MOUSE_NODE = "M";
	public static final String CLEAR_NODE = "C";
	public static final String TIME_NODE = "T";
	public static final String NAME_ATTR = "n";
	public static final String VALUE = "v";
	public static final String PARAM_ATTR = "param";
	
	public static final String HEADER_NAME_ATTR = "name";
	public static final String HEADER_VALUE = "value";
	
	public static final String CREATE_TIME = "CreateTime";
	public static final String END = "End";
	public static final String REC_TIME = "RecTime";
	public static final String ERROR = "Error";
	public static final String TOTAL_FRAMES = "TotalFrames";
	public static final String BG_COLOR = "BgColor";
	public static final String HEIGHT = "Height";
	public static final String WIDTH = "Width";
	
	protected static Canvas mCanvas;
	private int mouseMode;

	
	public abstract void draw(Canvas canvas);
	public void draw(Canvas canvas,Canvas easerCanvas) {};
	public void setX(float x) {};
	public void setY(float y) {};
	public float getX() { return 0;};
	public float getY() { return 0;};
	public void setColor(int color) {};
	public void setWidth(float width) {};
	public void createCropBitmap() {};
	public void large() {};
	public void move(float x,float y) {};
	public void moveTo(float x,float y) {};
	public boolean edit(float x,float y){return false;}
	public void resetEdit() {};
	public boolean isInArea(float x,float y){return false;}
	public void setRecord(boolean isRecord) {};
	public int getTimeSpan() {return 0 ;}
	public abstract String format(boolean isEasered);
	
	public static void setCanvas(Canvas canvas) {
		mCanvas = canvas;
	}
	
	public void setMouseMode(int mode) {
		this.mouseMode = mode;
	}
	
	public int getMouseMode() {
		return mouseMode;
	}
	
	/**
	 * Index 1 to 3 gives red, blue and green; any other index, 0 included, gives black.
	 */
	public static int convertColorByIndex(int index) {
		switch (index) {
		case 1:
			return COLOR_RED;
		case 2:
			return COLOR_BLUE;
		case 3:
			return COLOR_GREEN;
		default:
			return COLOR_BLACK;
		}
	}
	
	/**
	 * Inverse of convertColorByIndex; black and any unlisted color both give 0.
	 */
	public static int convertColorIndexByColor(int color) {
		switch (color) {
		case COLOR_RED:
			return 1;
		case COLOR_BLUE:
			return 2;
		case COLOR_GREEN:
			return 3;
		default:
			return 0;
		}
	}
	
	/**
	 * Index 1 to 3 gives widths 4, 6 and 8; any other index gives 2.
	 */
	public static int convertWidthIndexByIndex(int index) {
		switch (index) {
		case 1:
			return WIDTH_1;
		case 2:
			return WIDTH_2;
		case 3:
			return WIDTH_3;
		default:
			return WIDTH_0;
		}
	}
	
	/**
	 * Any width other than 2, 4 or 6 gives index 3. For example, a width of 20 is stored as 3 and
	 * read back as 8.
	 */
	public static int convertWidthIndexByWidth(int width) {
		switch (width) {
		case WIDTH_0:
			return 0;
		case WIDTH_1:
			return 1;
		case WIDTH_2:
			return 2;
		default:
			return 3;
		}
	}
	
	public void flush(Canvas canvas){};
	public void touchDown(Canvas canvas,float x,float y) {};
	public void touchUp(Canvas canvas) {};
	public void reset(){};
	public void release(){};
	/**
	 * Stroke width shared by all tracks. TrackMouse sets it when a replayed stroke begins, and
	 * TrackEaser swaps it during a touch.
	 */
	protected static float width;
	
}
