/*
 * Draws a translucent mask over everything outside a centred clip frame and outlines the frame.
 * When resizing is enabled it also draws a dot at each corner, and each dot's square hit area lets
 * a drag resize the frame. onDraw recomputes the paddings from the view size and the current frame
 * size, and refreshes the four corner rectangles that checkContains tests, so a corner can only be
 * hit after at least one draw. A corner drag feeds finger deltas through changeClipFrameSize into
 * initClipFrameSize, which stores the new size and reports paddings and size to the registered
 * IClipBorderChange listener.
 */
package com.obsavik.mobilelib.widget.clipimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 用于显示边界
 */
public class ClipImageBorderView extends View {
	/**
	 * 边框的颜色
	 */
	private int mBorderColor = Color.parseColor("#9ad3f4");
	/**
	 * 边框的宽度 dp
	 */
	private int mBorderWidth = 2;

	/**
	 * Shared paint; onDraw switches it from mask fill to border stroke to corner fill, in that
	 * order.
	 */
	private Paint mPaint;
	
	private Rect drawRect;
	
	private Rect rectLeftTop;
	
	private Rect rectRightTop;
	
	private Rect rectLeftBottom;
	
	private Rect rectRightBottom;
	/**
	 * Corner rectangle hit on the last ACTION_DOWN, compared by identity in changeClipFrameSize to
	 * choose which delta signs to flip.
	 */
	private Rect currentTouchRect;
	private int clipFrameWidth;

	private int clipFrameHeight;

	private int mVerticalPadding;

	private int mHorizontalPadding;
	
	/**
	 * Half-side of each corner's square touch area, given in dp until the constructor converts it
	 * to pixels; the dot radius is half of it, and initClipFrameSize rejects any side below twice
	 * it.
	 */
	private int ratio = 15;
	private boolean needScale = true;
	private boolean isCanScale = false;
	private int moveX;
	private int moveY;
	public ClipImageBorderView(Context context) {
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Converted once from dp to pixels; e.g. 2 dp at density 2.0 becomes 4 px.
		mBorderWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mBorderWidth, getResources().getDisplayMetrics());
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		
		rectLeftTop = new Rect();
		rectLeftBottom = new Rect();
		rectRightTop = new Rect();
		rectRightBottom = new Rect();
		ratio = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				ratio, getResources().getDisplayMetrics());
		// Being clickable makes super.onTouchEvent consume the move and up events once a corner
		// drag has claimed the gesture.
		this.setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The frame is centred; e.g. a 1080 px wide view with a 600 px frame gives a horizontal
		// padding of 240.
		mVerticalPadding = (getHeight() - clipFrameHeight) / 2;
		mHorizontalPadding = (getWidth() - clipFrameWidth) / 2;

		//draw mask
		mPaint.setColor(Color.parseColor("#88000000"));//seted mask color
		mPaint.setStyle(Paint.Style.FILL);

		int rectLeft,rectTop,rectRight,rectBottom;
		rectLeft = mHorizontalPadding;
		rectTop = mVerticalPadding;
		rectRight = getWidth() - mHorizontalPadding;
		rectBottom = getHeight() - mVerticalPadding;
		
		canvas.save();//save current state

		// DIFFERENCE clipping keeps the frame interior unpainted so the full-view fill darkens
		// only the surroundings; restore() lifts the clip before the border is stroked.
		canvas.clipRect(rectLeft, rectTop, rectRight, rectBottom, Region.Op.DIFFERENCE);//clip rect
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		
		mPaint.setColor(mBorderColor);
		mPaint.setStrokeWidth(mBorderWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		drawRect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
		
		canvas.restore();//revert to last save state
		canvas.drawRect(drawRect, mPaint);
		if(needScale){
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(mBorderWidth*2);
			
			setRect(canvas,rectLeftTop,rectLeft,rectTop);
			setRect(canvas,rectRightTop,rectRight,rectTop);
			setRect(canvas,rectRightBottom,rectRight,rectBottom);
			setRect(canvas,rectLeftBottom,rectLeft,rectBottom);
		}
	}
	/**
	 * Centres a square of side 2*ratio on a frame corner as its touch area and draws a filled dot
	 * of radius ratio/2 there.
	 */
	private void setRect(Canvas canvas,Rect rect,int x,int y){
		if(rect == null)return;
		rect.set(x - ratio, y - ratio, x + ratio, y + ratio);
		canvas.drawCircle(x, y, ratio/2, mPaint);
	}
	public void setNeedScale(boolean need){
		needScale = need;
	}
	/**
	 * The tests run in sequence, so if several areas contain the point the last matching one
	 * decides.
	 */
	private boolean checkContains(int x,int y){
		currentTouchRect = null;
		if(rectLeftTop.contains(x, y)){
			currentTouchRect = rectLeftTop;
		}
		if(rectLeftBottom.contains(x, y)){
			currentTouchRect = rectLeftBottom;
		}
		if(rectRightBottom.contains(x, y)){
			currentTouchRect = rectRightBottom;
		}
		if(rectRightTop.contains(x, y)){
			currentTouchRect = rectRightTop;
		}
		return currentTouchRect != null;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			// Returning false when the touch misses a corner leaves the gesture to views
			// underneath, such as the zoomable image.
			if(needScale && checkContains(x,y)){
				isCanScale = true;
				moveX = x;
				moveY = y;
				return true;
			}
			else{
				return false;
			}
		case MotionEvent.ACTION_MOVE:
			if(isCanScale && needScale){
				// Deltas are measured from the previous move event and the anchor then advances,
				// so each event applies only its own displacement.
				int offsetX = x - moveX;
				int offsetY = y - moveY;
				changeClipFrameSize(offsetX, offsetY);
				invalidate();
				moveX = x;
				moveY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isCanScale = false;
			moveX = moveY = 0;
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Right-bottom needs no flip because moving it right or down grows the frame; other corners
	 * negate the axis where outward motion is negative. E.g. left-top dragged 10 px left and up
	 * gives -10,-10, flipped to +10,+10, so width and height each grow by 10.
	 */
	private void changeClipFrameSize(int offsetX,int offsetY){
		if(currentTouchRect == rectLeftTop){
			offsetX = -offsetX;
			offsetY = -offsetY;
		}
		else if(currentTouchRect == rectLeftBottom){
			offsetX = -offsetX;
		}
		else if(currentTouchRect == rectRightTop){
			offsetY = -offsetY;
		}
		initClipFrameSize(clipFrameWidth + offsetX, clipFrameHeight + offsetY);
	}
	/**
	 * Each side is accepted separately and only if at least 2*ratio; otherwise the old value
	 * stays. Paddings refresh only once the view has a size, and the listener receives the sizes
	 * actually kept.
	 */
	public void initClipFrameSize(int clipFrameWidth, int clipFrameHeight) {
		if(clipFrameWidth >= 2*ratio){
			this.clipFrameWidth = clipFrameWidth;
		}
		if(clipFrameHeight >= 2*ratio){
			this.clipFrameHeight = clipFrameHeight;
		}
		
		if(getWidth() > 0 && getHeight() > 0){
			mVerticalPadding = (getHeight() - this.clipFrameHeight) / 2;
			mHorizontalPadding = (getWidth() - this.clipFrameWidth) / 2;
		}
		
		// 通知实际生效的裁切框尺寸
		if(mIClipBorderChange != null){
			mIClipBorderChange.change(mHorizontalPadding, mVerticalPadding, this.clipFrameWidth, this.clipFrameHeight);
		}
	}
	
	/**
	 * Receives the paddings and frame size, in pixels, after every size update.
	 */
	public interface IClipBorderChange{
		public void change(int horizontalPadding,int verticalPadding,int clipFrameWidth,int clipFrameHeight);
	}
	private IClipBorderChange mIClipBorderChange;
	
	public void setIClipBorderChange(IClipBorderChange iClipBorderChange){
		mIClipBorderChange = iClipBorderChange;
	}
}
