/*
 * Base for pen and eraser strokes that are both recorded and replayed: touch points are kept as
 * float path points for drawing and as rounded shorts for an 11-byte record. format packs pressed
 * state, color index, width index and pen code into one info byte, and transform decodes that
 * payload into a new TrackMouse or TrackEaser. During replay, merge feeds decoded samples into one
 * live stroke, turning pressed and released samples into touchDown, moveTo and touchUp calls.
 * Color and width are each held both as a value and as a small index, and the setters keep the
 * pair and the Paint in step.
 */
package com.caldario.media.libs.media.mode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.nio.ByteBuffer;

public abstract class MouseMove extends TrackBase {
	public final static int COLOR_BLACK = 0;
	public final static int COLOR_RED = 1;
	public final static int COLOR_BLUE = 2;

	public final static int WIDTH_0 = 0;
	public final static int WIDTH_1 = 1;
	public final static int WIDTH_2 = 2;
	public final static int WIDTH_3 = 3;
	
	public final static byte PEN_TYPE_EASER = 0;
	public final static byte PEN_TYPE_PATH = 1;

	/**
	 * Record size: 1 type byte, 2 length bytes, then an 8-byte payload made of the info byte, 3
	 * reserved bytes, x and y.
	 */
	private final static int LENGTH_V1 = 11;

	private final static float TOUCH_TOLERANCE = 4;
	
	private byte lbtDown;
	/**
	 * Stays -1 until a color is set; format writes -1 as 0.
	 */
	private byte colorIndex = -1;
	private byte widthIndex;
	/**
	 * Holds the pen code as written to the record, 4 for the eraser and 1 for a path, not the
	 * PEN_TYPE_ constant itself.
	 */
	private byte penType;
	private short mouseX;
	private short mouseY;
	private byte[] reserved = new byte[3];

	private int color;
	private int width;
	
	private boolean needDraw = true;
	
	protected Path mPath = new Path();
	protected Paint mPaint;
	
	protected Canvas cacheCanvas;
	protected float mX,mY;

	/**
	 * Shared stroke paint with round joins and caps, so the quadratic segments built by moveTo
	 * meet without corners.
	 */
	public MouseMove(){
		mPaint = new Paint();

		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}
	
	public MouseMove(Canvas canvas){
		this();
		this.cacheCanvas = canvas;
	}
	
	/**
	 * color and width are pixel values; they are mapped to indices for the record, and the stroke
	 * width is multiplied by SCALE.
	 */
	public MouseMove(Canvas canvas, int color, int width){
		this(canvas);
		this.color = color;
		this.width = width;
		
		colorIndex = (byte)switchColor2Index(color);
		widthIndex = (byte)switchWidth2Index(width);

		mPaint.setColor(color);
		mPaint.setStrokeWidth(width * SCALE);
	}
	
	/**
	 * WIDTH_2 is passed here as a pixel width, so the stroke is 2 wide and its index comes out as
	 * WIDTH_0.
	 */
	public MouseMove(Canvas canvas, float x, float y){
		this(canvas, Color.BLACK, WIDTH_2, x, y);
	}
	
	public MouseMove(Canvas canvas, int color, int width, float x, float y){
		this(canvas, color, width);
		
		mX = x;
		mY = y;
		
		// Adding 0.5 before the cast rounds positive coordinates: 10.6 becomes 11, while 10.4
		// becomes 10.
		mouseX = (short) (mX + .5F);
		mouseY = (short) (mY + .5F);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public void release() {
		mPath.reset();
		mPath = null;
		
		mPaint.reset();
		mPaint = null;
	}
	
	public boolean isDown(){
		return lbtDown == 1;
	}
	
	public void setDown(boolean down){
		this.lbtDown = (byte) (down ? 1 : 0);
	}
	
	public void setColor(int color){
		this.color = color;
		colorIndex = (byte)switchColor2Index(color);
		mPaint.setColor(color);
	}
	
	public int getColor(){
		return this.color;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(int colorIndex) {
		this.colorIndex = (byte)colorIndex;
		this.color = switchIndex2Color(colorIndex);
		mPaint.setColor(color);
	}

	public int getWidthIndex() {
		return widthIndex;
	}

	public void setWidthIndex(int widthIndex) {
		this.widthIndex = (byte)widthIndex;
		this.width = switchIndex2Width(widthIndex);
		mPaint.setStrokeWidth(width * SCALE);
	}

	public void setWidth(int width){
		this.width = width;
		widthIndex = (byte)switchWidth2Index(width);
		mPaint.setStrokeWidth(width * SCALE);
	}
	
	public int getWidth(){
		return width;
	}
	
	public byte getPenType() {
		return penType;
	}

	public void setPenType(int penType) {
		// stored as the on-disk pen code: 4 for the eraser, 1 for a path
		this.penType = (byte) (penType == PEN_TYPE_EASER ? 4 : 1);
	}

	public byte[] getReserved() {
		return reserved;
	}

	public void setReserved(byte[] reserved) {
		this.reserved = reserved;
	}

	public int getMouseX() {
		return mouseX;
	}

	public void setMouseX(int mouseX) {
		this.mouseX = (short) mouseX;
	}

	public int getMouseY() {
		return mouseY;
	}

	public void setMouseY(int mouseY) {
		this.mouseY = (short) mouseY;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public byte[] format() {
		buffer = ByteBuffer.allocate(LENGTH_V1);
		
		// Bit 0 is the pressed state, bits 1-2 the color index, bits 3-4 the width index and bits
		// 5-7 the pen code; for example, pressed, red, width index 2 and eraser give 1|2|16|128 =
		// 0x93.
		byte info = (byte) (lbtDown | ((colorIndex == -1? 0 : colorIndex) << 1) | (widthIndex << 3) | (penType << 5));

		buffer.put((byte) TRACK_ACTION_MOUSE);
		// The length counts only the 8 payload bytes that follow this 3-byte prefix.
		buffer.putShort((short) 8);
		buffer.put(info);
		buffer.put(reserved);
		buffer.putShort(mouseX);
		buffer.putShort(mouseY);
		
		buffer.flip();
		return buffer.array();
	}

	@Override
	public MouseMove transform(ByteBuffer buffer) {
		MouseMove move;

		// Only the payload is read, so the buffer must already be past the type and length bytes
		// and must hold at least 8 bytes; shorter input yields null.
		if(buffer.limit() >= LENGTH_V1 - 3){
			// The decoded values overwrite this object's own fields first and are then copied into
			// the new instance.
			byte ret = buffer.get();
			lbtDown = (byte) (ret & 0x1);
			colorIndex = (byte) ((ret >> 1) & 0x3);
			widthIndex = (byte) ((ret >> 3) & 0x3);
			// Pen code 4 marks the eraser and is kept as is; any other code is treated as a path.
			penType = ((ret >> 5) & 0x7) == 4 ? 4 : PEN_TYPE_PATH;
			
			if(penType == 4){
				move = new TrackEaser();
			}else{
				move = new TrackMouse();
			}
			
			buffer.get(reserved);
			mouseX = buffer.getShort();
			mouseY = buffer.getShort();

			// The setters give the new object its paint color and pixel width; the direct field
			// copies that follow restore the raw decoded indices, including on TrackEaser, where
			// setColorIndex does nothing.
			move.setColorIndex(colorIndex);
			move.setWidthIndex(widthIndex);
			move.lbtDown = this.lbtDown;
			move.colorIndex = this.colorIndex;
			move.widthIndex = this.widthIndex;
			move.penType = this.penType;
			move.reserved = this.reserved;
			move.mouseX = this.mouseX;
			move.mouseY = this.mouseY;

			return move;
		}

		return null;
	}

	@Override
	public MouseMove clone() {
		MouseMove move;

		// Both the raw constant 0 and the stored code 4 select the eraser.
		if(penType == PEN_TYPE_EASER || penType == 4){
			move = new TrackEaser();
		}else{
			move = new TrackMouse();
		}
		
		move.action = this.action;
		move.color = this.color;
		move.colorIndex = this.colorIndex;
		move.lbtDown = this.lbtDown;
		move.mouseX = this.mouseX;
		move.mouseY = this.mouseY;
		move.penType = this.penType;
		move.reserved = this.reserved;
		move.width = this.width;
		move.widthIndex = this.widthIndex;
		// Canvas, path and paint are not copied, so the clone starts with an empty path and needs
		// setCanvas before touchUp.
		move.setRecord(this.isRecord());
		
		return move;
	}

	@Override
	public void setCanvas(Canvas canvas) {
		this.cacheCanvas = canvas;
	}
	
	@Override
	public boolean merge(TrackBase track) {
		// Only tracks of the same concrete kind are absorbed; any other track returns false. A
		// pressed sample continues a stroke already under way (DOWN or MOVE), or else starts a new
		// one. A released sample ends a stroke under way, or else marks this track idle and not to
		// be drawn.
		if(isInstance(track)){
			MouseMove m = (MouseMove) track;
			if(m.lbtDown == 1){
				if(this.action != ACTION_NONE && this.action != ACTION_UP){
					moveTo(m.mouseX, m.mouseY);
					action = ACTION_MOVE;
				}else{
					// Width and color are taken from the sample only when a stroke starts, so they
					// stay fixed across its moves.
					this.setWidth(m.getWidth());
					this.setColor(m.getColor());
					touchDown(m.mouseX, m.mouseY);
				}
				needDraw = true;
			}else{
				if(this.action == ACTION_MOVE || this.action == ACTION_DOWN){
					touchUp(m.mouseX, m.mouseY);
				}else{
					action = ACTION_NONE;
					needDraw = false;
				}
			}
			return true;
		}
		return false;
	}

	public abstract boolean isInstance(TrackBase t);
	
	@Override
	public boolean needDraw() {
		return needDraw;
	}
	
	@Override
	public boolean drawSurfaceCanvas() {
		return action != ACTION_NONE;
	}
	
	@Override
	public void flush(Canvas canvas){
		canvas.drawPath(mPath, mPaint);
	}
	
	/**
	 * Any color other than black, red or blue maps to COLOR_BLACK.
	 */
	public int switchColor2Index(int color){
		int index = COLOR_BLACK;
		switch(color){
		case Color.BLACK:
			index = COLOR_BLACK;
			break;
		case Color.RED:
			index = COLOR_RED;
			break;
		case Color.BLUE:
			index = COLOR_BLUE;
			break;
		}
		return index;
	}
	
	/**
	 * Index 3, which the 2-bit field can carry, falls back to black.
	 */
	public int switchIndex2Color(int index){
		int color = Color.BLACK;
		switch(index){
		case COLOR_BLACK:
			color = Color.BLACK;
			break;
		case COLOR_RED:
			color = Color.RED;
			break;
		case COLOR_BLUE:
			color = Color.BLUE;
			break;
		}
		return color;
	}
	
	/**
	 * Indices 0 to 3 map to widths 2, 5, 8 and 10; any other index yields 2.
	 */
	public int switchIndex2Width(int index){
		int width = WIDTH_2;
		switch(index){
		case WIDTH_0:
			width = 2;
			break;
		case WIDTH_1:
			width = 5;
			break;
		case WIDTH_2:
			width = 8;
			break;
		case WIDTH_3:
			width = 10;
			break;
		}
		return width;
	}
	
	/**
	 * Only the exact widths 2, 5, 8 and 10 have an index; any other width maps to WIDTH_0.
	 */
	public int switchWidth2Index(int width){
		int index = WIDTH_0;
		switch(width){
		case 2:
			index = WIDTH_0;
			break;
		case 5:
			index = WIDTH_1;
			break;
		case 8:
			index = WIDTH_2;
			break;
		case 10:
			index = WIDTH_3;
			break;
		}
		return index;
	}
	
	@Override
	public boolean easerInterrupted() {
		return true;
	}
}
