/*
 * Common base for replayable drawing records. Subclasses supply touch handling, drawing, cloning
 * and, through ITrack, serialization, and they inherit neutral defaults for everything else. The
 * field action tracks the stroke phase using the ACTION_ constants. The TRACK_ACTION_ codes are
 * the type byte that starts each serialized record. Static fields hold settings shared by all
 * tracks, such as SCALE, the factor that is applied to coordinates and stroke widths when drawing.
 */
package com.caldario.media.libs.media.mode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TrackBase implements ITrack {

	public final static int ACTION_DOWN = 0;
	public final static int ACTION_MOVE = 1;
	public final static int ACTION_UP = 2;
	public final static int ACTION_NONE = -1;
	
	public final static int TRACK_ACTION_MOUSE = 0;
	public final static int TRACK_ACTION_PHOTO = 1;
	public final static int TRACK_ACTION_CLS = 2;
	public final static int TRACK_ACTION_EASER = 3;
	public final static int TRACK_ACTION_TIME_STAMP = 4;
	public final static int TRACK_ACTION_NORMAL = -1;

	/**
	 * Defaults to the header's current format version, 0x01000002.
	 */
	public static int version = TrackHeader.VERSION_2;
	public static float SCALE = 1;
	public static int TIME_STAMP = 5;
	public static int FRAME = 50;
	public static boolean isPlaying = false;
	
	protected int action = ACTION_NONE;
	protected ByteBuffer buffer;
	
	private boolean isRecord = true;

	public boolean isRecord() {
		return isRecord;
	}

	public TrackBase setRecord(boolean isRecord) {
		this.isRecord = isRecord;
		return this;
	}

	public int getAction() {
		return action;
	}

	public boolean canMerge(){
		return true;
	}
	
	protected static ExecutorService engine;
	
	/**
	 * Lazily creates one cached thread pool shared by every track; subclasses call this before
	 * they use engine.
	 */
	protected void getEngine() {
		if (engine == null) {
			engine = Executors.newCachedThreadPool();
		}
	}

	/**
	 * 移动新的位置
	 */
	public abstract void moveTo(float x, float y);
	
	/**
	 * 按下坐标
	 */
	public abstract boolean touchDown(float x, float y);
	
	/**
	 * 抬起坐标
	 */
	public abstract boolean touchUp(float x, float y);
	
	/**
	 * 绘制到画布
	 */
	public abstract void draw(Canvas canvas);
	
	/**
	 * 有没有需要处理的
	 */
	public abstract boolean hasProcessAdd();
	
	/**
	 * 销毁
	 */
	public abstract void release();
	
	/**
	 * clone
	 */
	public abstract TrackBase clone();
	
	/**
	 * By default a track does not absorb another one; MouseMove overrides this for replay.
	 */
	public boolean merge(TrackBase track){
		return false;
	}
	
	public int getColor(){
		return 0;
	}
	
	public int getWidth(){
		return 0;
	}
	
	public void setWidth(int width){
		
	}
	
	public void setColor(int color){
		
	}
	
	public boolean easerInterrupted(){
		return false;
	}
	
	public boolean hasProcessed(){
		return true;
	}
	
	public void process(String url){
		
	}
	
	public void setCanvas(Canvas canvas){
		
	}
	
	public boolean fixPosition(){
		return false;
	}
	
	public TrackBase transform(ByteBuffer buffer){
		return null;
	}
	
	public boolean isSingleClick(){
		return false;
	}
	
	public boolean hasContent(){
		return true;
	}
	
	public void draw(Bitmap bgbitmap){
		
	}
	
	public boolean drawSurfaceCanvas(){
		return false;
	}
	
	public boolean needAdd(){
		return true;
	}
	
	public boolean needDraw(){
		return true;
	}
	
	public void flush(Canvas canvas){
		
	}
	
	public void markProcess(){
		
	}
}
