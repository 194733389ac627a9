/*
 * Stacks a zoomable image and the border overlay at full size and keeps their clip frames in step.
 * setDrawable converts the frame size from dp, gives it to both children and registers this layout
 * as the overlay's listener, so later corner drags push the new size and paddings into the image
 * view. Cropping, rotation and the resize toggle delegate to the children.
 */
package com.obsavik.mobilelib.widget.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout implements ClipImageBorderView.IClipBorderChange{

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);
	}
	
	public void setNeedCrop(boolean whether){
		mClipImageView.setNeedScale(whether);
	}
	
	/**
	 * Call at most once: each call adds the same two children again, and ViewGroup throws for a
	 * child that already has a parent.
	 */
	public void setDrawable(Drawable drawable,int clipFrameWidth,int clipFrameHeight){
		RelativeLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		mZoomImageView.setImageDrawable(drawable);

		addView(mZoomImageView, lp);
		// Added after the image so the overlay draws on top and gets touches first.
		addView(mClipImageView, lp);

		clipFrameWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				clipFrameWidth, getResources().getDisplayMetrics());
		clipFrameHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				clipFrameHeight, getResources().getDisplayMetrics());

		mZoomImageView.initClipFrameSize(clipFrameWidth,clipFrameHeight);
		mClipImageView.initClipFrameSize(clipFrameWidth,clipFrameHeight);
		// Registered after the first initClipFrameSize, so that call reports nothing; the image
		// view computes its own first paddings on layout.
		mClipImageView.setIClipBorderChange(this);
	}
	
	public void turnLeft(){
		mZoomImageView.turnLeft();
	}
	
	public void turnRight(){
		mZoomImageView.turnRight();
	}
	/**
	 * 裁切图片
	 * 
	 * @return
	 */
	public Bitmap getCropImage()
	{
		return mZoomImageView.clip();
	}

	@Override
	public void change(int mHorizontalPadding, int mVerticalPadding,int clipFrameWidth,int clipFrameHeight) {
		mZoomImageView.initClipFrameSize(clipFrameWidth, clipFrameHeight);
		// Note the argument order: vertical padding first, matching initClipPadding.
		mZoomImageView.initClipPadding(mVerticalPadding, mHorizontalPadding);
	}
}
