/*
 * Abstract base for recorded drawing actions: each subclass draws itself onto an Android Canvas
 * and turns itself into text through format. The class also holds the shared XML tag and attribute
 * names, plus the four-entry color and stroke-width tables with lookups in both directions.
 * getTimeSpan returns zero unless a subclass overrides it. One static canvas is shared by every
 * instance and is set through setCanvas.
 */
package com.obsavik.ciwongwrite.mode;

import android.graphics.Canvas;
import android.graphics.Color;

import java.io.Serializable;

public abstract class TrackBase implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final String XML_ROOT = "Frame";

	public static final String HEADER_NAME_ATTR = "name";
	public static final String HEADER_VALUE = "value";
	public static final String CREATE_TIME = "CreateTime";
	public static final String REC_TIME = "RecTime";
	public static final String WIDTH = "Width";
	public static final String HEIGHT = "Height";
	public static final String BG_COLOR = "BgColor";
	public static final String TOTAL_FRAMES = "TotalFrames";

	public static final String NODE = "n";
	public static final String NAME_ATTR = "n";
	public static final String VALUE = "v";
	public static final String PARAM_ATTR = "param";

	public static final String TIME_NODE = "T";
	public static final String MOUSE_NODE = "M";
	public static final String PHOTO_NODE = "P";
	public static final String CLEAR_NODE = "C";
	public static final String END = "End";
	public static final String ERROR = "Error";

	/**
	 * Static, so one canvas serves every track, and setCanvas replaces it for all of them at once.
	 */
	protected static android.graphics.Canvas mCanvas;

	public abstract void draw(Canvas canvas);

	public abstract String format(boolean isWholeText);
	public int getTimeSpan(){return 0;};
	public static final int COLOR_0 = Color.BLACK;
	public static final int COLOR_1 = Color.RED;
	public static final int COLOR_2 = Color.BLUE;
	public static final int COLOR_3 = Color.GREEN;

	public static final int WIDTH_0 = 2;
	public static final int WIDTH_1 = 4;
	public static final int WIDTH_2 = 6;
	public static final int WIDTH_3 = 8;

	public static final int EASER_WIDTH = 40;

	public static final int TIME_STAMP = 4;
	public static final int FRAME = 50;

	public static void setCanvas(Canvas canvas) {
		mCanvas = canvas;
	}
	
	public static final int TRACK_ACTION_MOUSE = 0;
	public static final int TRACK_ACTION_PHOTO = 1;
	public static final int TRACK_ACTION_CLS = 2;
	public static final int TRACK_ACTION_EASER= 3;
	public static final int TRACK_ACTION_TIME_STAMP = 4;
	public static final int TRACK_ACTION_NORMAL = -1;

	/**
	 * Maps a palette index from 0 to 3 to its color. Any other index, including a negative one,
	 * falls back to COLOR_0 (black).
	 */
	public static int convertColorByIndex(int index) {
		switch(index) {
		case 0:
			return COLOR_0;
		case 1:
			return COLOR_1;
		case 2:
			return COLOR_2;
		case 3:
			return COLOR_3;
		default:
			return COLOR_0;
		}
	}
	
	/**
	 * Inverse of convertColorByIndex. A color outside the four palette entries maps to index 0, so
	 * an unknown color comes back as black.
	 */
	public static int convertColorIndexByColor(int color) {
		switch(color) {
		case COLOR_0:
			return 0;
		case COLOR_1:
			return 1;
		case COLOR_2:
			return 2;
		case COLOR_3:
			return 3;
		default:
			return 0;
		}
	}

	/**
	 * Despite its name, this returns a stroke width in pixels, not an index. For example, index 2
	 * gives 6, and any out-of-range index gives WIDTH_0.
	 */
	public static int convertWidthIndexByIndex(int index) {
		switch(index) {
		case 0:
			return WIDTH_0;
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
	 * Unlike the other lookups, an unmatched width falls back to index 3, not 0. For example,
	 * width 5 yields 3, which converts back to width 8.
	 */
	public static int convertWidthIndexByWidth(int width) {
		switch(width) {
		case WIDTH_0:
			return 0;
		case WIDTH_1:
			return 1;
		case WIDTH_2:
			return 2;
		case WIDTH_3:
			return 3;
		default:
			return 3;
		}
	}
}
