/*
 * Shows its drawable through mScaleMatrix and lets the user pinch-zoom, double-tap-zoom, drag and
 * rotate it over a centred clip frame. On the first global layout that has a drawable it centres
 * the image, scales it up so it covers the frame, and rebases the double-tap and maximum scales on
 * that factor. Touches pass through the double-tap detector, the scale detector and a multi-finger
 * drag tracker; zoom, drag and animation steps end in checkBorder, which shifts the image back to
 * close gaps inside the frame, then setImageMatrix. clip() renders the view and cuts out the frame
 * using the stored paddings and size, which the layout updates when the overlay frame is resized.
 */
package com.obsavik.mobilelib.widget.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 画板上的裁切图片类
 * 
 */
public class ClipZoomImageView extends ImageView implements
		ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener,
		ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * 双击时达到的比例
	 */
	private float SCALE_MID = 2.0f;
	/**
	 * 放大的最大值
	 */
	public float SCALE_MAX = 4.0f;
	/**
	 * 是否是第一次初始化控件
	 */
	private boolean once = true;
	/**
	 * 用于存放矩阵的9个值
	 */
	private final float[] matrixValues = new float[9];
	/**
	 * 初始化时的缩放比例
	 */
	private float initScale = 1.0f;
	/**
	 * 兩次觸摸事件之間的最小長度,小于就不进行移动
	 */
	private int mTouchSlop;
	/**
	 * 缩放的手势检测
	 */
	private ScaleGestureDetector mScaleGestureDetector = null;
	/**
	 * 最后有多少个手指点击屏幕
	 */
	private int lastPointerCount;
	/**
	 * 是否可以拖拽
	 */
	private boolean isCanDrag;
	/**
	 * 上次移動的坐标
	 */
	private float end_x, end_y;
	/**
	 * 是否正在自动缩放
	 */
	private boolean isAutoScale;
	/**
	 * 监听单击双击手势
	 */
	private GestureDetector mGestureDetector;
	/**
	 * Single transform for the drawable; zoom, drag and rotate all post onto it and then apply it
	 * with setImageMatrix.
	 */
	private final Matrix mScaleMatrix = new Matrix();
	/**
	 * Snapshot taken before a zoom-out had to be enlarged to cover the frame; resetMatrix restores
	 * it while isReset is set.
	 */
	private Matrix tmpScaleMatrix = new Matrix();
	private boolean isReset = false;
	private int mHorizontalPadding;
	private int mVerticalPadding;
	private int currentDegree = 0; // 旋转的角度

	public ClipZoomImageView(Context context) {
		this(context,null);
	}
	
	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		
		initListener(context);
	}

	/**
	 * Frame size in pixels, set by the layout; read by the first layout, drag, zoom and clip.
	 */
	private int clipFrameWidth,clipFrameHeight;
	public void initClipFrameSize(int width,int height){
		clipFrameWidth = width;
		clipFrameHeight = height;
	}
	public void initClipPadding(int mVerticalPadding,int mHorizontalPadding){
		this.mVerticalPadding = mVerticalPadding;
		this.mHorizontalPadding = mHorizontalPadding;
	}

	public Bitmap clip() {
		// The view is drawn with its current matrix into a view-sized bitmap, then the frame
		// region is copied; createBitmap throws if that region extends past the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
	    this.draw(canvas);
	    return Bitmap.createBitmap(bitmap, mHorizontalPadding, 
	    		mVerticalPadding, clipFrameWidth, clipFrameHeight);
	}
	
	private void initListener(Context context) {
		// 创建ScaleGestureDetector
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		this.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Double taps during an animation are ignored so two runnables never step
						// the matrix at once.
						if (isAutoScale){
							return true;
						}

						resetMatrix();
						float x = e.getX();
						float y = e.getY();
						// Below the double-tap scale the image zooms to it around the tap point;
						// otherwise it returns to the initial fit scale. Each animation step is
						// posted 16 ms apart.
						if (getScale() < SCALE_MID) {
							ClipZoomImageView.this.postDelayed(
									new AutoScaleRunnable(SCALE_MID, x, y), 16);
							isAutoScale = true;
						} else {
							ClipZoomImageView.this.postDelayed(
									new AutoScaleRunnable(initScale, x, y), 16);

							isAutoScale = true;
						}

						return true;
					}
				});
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();

		if (getDrawable() == null)
			return true;

		// 缩放的范围控制
		if (scaleFactor != 1.0f) {
			float max = SCALE_MAX;
			if(scale*scaleFactor > max){
				scaleFactor = max / scale;
			}
		} else
			return true;

		// Anything isDoZoomin declines, including factor 1 after clamping at the maximum, goes to
		// doZoomOut with clipFrameWithImageScale as its floor.
		if (!(isDoZoomin(detector, scale, scaleFactor, SCALE_MAX))) {
				doZoomOut(detector, scale, scaleFactor,clipFrameWithImageScale);
		}
		return true;
	}

	/**
	 * Applies a growing factor only while below max; resetMatrix first discards an enlargement
	 * made by an earlier zoom-out.
	 */
	private boolean isDoZoomin(ScaleGestureDetector detector, float scale,
			float scaleFactor, final float max) {
		if (scale < max && scaleFactor > 1.0f) {
			resetMatrix();
			mScaleMatrix.postScale(scaleFactor, scaleFactor,
					detector.getFocusX(), detector.getFocusY());
			checkBorder();
			setImageMatrix(mScaleMatrix);
			return true;
		}
		return false;
	}
	

	/**
	 * If the result would fall under min, the matrix is snapshotted once until reset. Each axis
	 * whose scaled size would undershoot the frame gets the relative shortfall added: width 600,
	 * frame 600, factor 0.9 predicts 540, so scaleX becomes 0.9 + 60/600 = 1.0 and the width stays
	 * 600; the two axes can then scale differently.
	 */
	private void doZoomOut(ScaleGestureDetector detector, float scale,
			float scaleFactor, final float min) {
		if(scale*scaleFactor < min){
			if(!isReset){
				tmpScaleMatrix.set(mScaleMatrix);
			}
		}
			float scaleX = scaleFactor;
			float scaleY = scaleFactor;
			RectF rectF = getMatrixRectF();

			float currentRectWidth = rectF.width() * scaleFactor;
			float currentRectHeight = rectF.height() * scaleFactor;
			
			// 调整缩放，使图片不小于裁切框
			if (currentRectWidth < clipFrameWidth) {
				scaleX += (clipFrameWidth * 1f - currentRectWidth) * 1f
						/ (clipFrameWidth * 1f);
				isReset = true;
			}

			if (currentRectHeight < clipFrameHeight) {
				scaleY += (clipFrameHeight * 1f - currentRectHeight) * 1f
						/ (clipFrameHeight * 1f);
				isReset = true;
			}
			
			
			mScaleMatrix.postScale(scaleX, scaleY, detector.getFocusX(),
				detector.getFocusY());
			checkBorder();
			setImageMatrix(mScaleMatrix);
	}
	
	/**
	 * Undoes the frame-covering correction by restoring the saved matrix, once per snapshot.
	 */
	private void resetMatrix(){
		if(isReset){
			mScaleMatrix.set(tmpScaleMatrix);
			isReset = false;
		}
	}
	
	public void turnLeft(){
		// Rotation is about the image's own centre, not the view's.
		RectF rectF = getMatrixRectF();
		//逆时针旋转90度
		mScaleMatrix.postRotate(-90, rectF.centerX(), rectF.centerY());
        setImageMatrix(mScaleMatrix);
	}
	
	public void turnRight(){
		RectF rectF = getMatrixRectF();
		//顺时针旋转90度
		mScaleMatrix.postRotate(90, rectF.centerX(), rectF.centerY());
        setImageMatrix(mScaleMatrix);
	}
	
	// 获取缩放后图片真实的上下左右坐标与宽高
	private RectF getMatrixRectF() {
		// Maps the drawable bounds through the matrix; after a quarter turn this is the
		// axis-aligned bounding box. With no drawable it returns an empty rect at the origin.
		Matrix matrixTest = mScaleMatrix;

		RectF rectF = new RectF();
		Drawable d = getDrawable();
		if (null != d) {
			rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrixTest.mapRect(rectF);
		}
		return rectF;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A consumed double tap stops here, so the same event does not also scale or drag.
		if(mGestureDetector.onTouchEvent(event))
			return true;
        mScaleGestureDetector.onTouchEvent(event);
        
        //多点触摸拖动
        imageTranslateCalculate(event);

        return true;
	}

	/**
	 * 得到图片多点触摸点的中心位置，并计算出移动的坐标
	 * 
	 * @param event
	 */
	private void imageTranslateCalculate(MotionEvent event) {

		// 得到多個手指的中心位置
		float x = 0, y = 0;
		// Average of all pointers; e.g. fingers at (100,200) and (300,400) give centre (200,300).
		int pointerCount = event.getPointerCount();

		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		// 若觸摸點數量發生變化，則將end_x和end_y變為觸摸中心點
		if (pointerCount != lastPointerCount) {
			isCanDrag = false;
			end_x = x;
			end_y = y;
		}

		lastPointerCount = pointerCount;

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			float dx = x - end_x;
			float dy = y - end_y;
			// 如果图片能拖动则移动
			imageDoTranslate(dx, dy);// 偏移

			//重置起点
			end_x = x;
			end_y = y;

		}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			//up重置事件数量
			lastPointerCount = 0;
		}
		}
	}

	/**
	 * 移动图片
	 * 
	 * @param dx
	 * @param dy
	 */
	private void imageDoTranslate(float dx, float dy) {
		// 判断矩阵是否能移动
		if (!isCanDrag) {
			// Dragging starts once a move reaches mTouchSlop and stays on until the pointer count
			// changes.
			isCanDrag = isCanDrag(dx, dy);
		}
		if (isCanDrag && getDrawable() != null) {
			//获取缩放后大小
			RectF rectF = getMatrixRectF();
			//图片不大于裁切框的方向上不移动
			if (rectF.width() <= clipFrameWidth) {
				dx = 0;
			}
			if (rectF.height() <= clipFrameHeight) {
				dy = 0;
			}
			//进行偏移
			mScaleMatrix.postTranslate(dx, dy);
			checkBorder();
			setImageMatrix(mScaleMatrix);
		}
	}

	/**
	 * 获得当前的缩放比例
	 * 
	 * @return
	 */
	public final float getScale() {
		// After a quarter turn the scale sits in the skew entries and MSCALE_X is 0, so MSKEW_X is
		// read instead; abs handles negative entries.
		mScaleMatrix.getValues(matrixValues);
		float fabs = Math.abs(matrixValues[Matrix.MSCALE_X]);
		if( fabs == 0){
			fabs = Math.abs(matrixValues[Matrix.MSKEW_X]);
		}
		return fabs;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Global layout fires after layout, when getWidth and getHeight hold real values for the
		// first fit.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
	
	@Override
	public void onGlobalLayout() {
		
		// Stays set until a layout occurs with a drawable, so the fit runs once.
		if (once) {
			Drawable d = getDrawable();
			if (d == null) {
				return;
			}
            
			// 拿到控件的宽高
			int width = getWidth();
			int height = getHeight();

			// 拿到图片的宽和高
			int intrinsicWidth = d.getIntrinsicWidth();
			int intrinsicHeight = d.getIntrinsicHeight();

			mHorizontalPadding = (width - clipFrameWidth)/2;
			mVerticalPadding = (height - clipFrameHeight)/2;

			//根据裁切框判断最小缩放系数
			float minRatioX=1.0f;
			float minRatioY=1.0f;
			float minRatio = 1.0f;
			
			// 如果图片的宽或者高小于裁切框的宽或者高
			if (intrinsicWidth < clipFrameWidth && intrinsicHeight > clipFrameHeight) {
				minRatioX = clipFrameWidth * 1f / intrinsicWidth;
				minRatio = minRatioX;
			}
			if (intrinsicHeight < clipFrameHeight && intrinsicWidth > clipFrameWidth) {
				minRatioY = clipFrameHeight * 1f / intrinsicHeight;
				minRatio = minRatioY;
			}
			
			if (intrinsicWidth < clipFrameWidth && intrinsicHeight < clipFrameHeight) {
				minRatioX = clipFrameWidth * 1f / intrinsicWidth;
				minRatioY = clipFrameHeight * 1f / intrinsicHeight;
				minRatio = (minRatioX>minRatioY)?minRatioX:minRatioY;
			}

			// Centring first and then scaling about the view centre keeps the image centred.
			mScaleMatrix.postTranslate((width - intrinsicWidth) / 2,
					(height - intrinsicHeight) / 2);
			
			mScaleMatrix.postScale(minRatio, minRatio, getWidth() / 2,
					getHeight() / 2);
			setImageMatrix(mScaleMatrix);

			// The larger frame-to-image ratio, at which the image just covers the frame on both
			// axes; 2.0 in the example above. It is the zoom-out floor.
			clipFrameWithImageScale = (clipFrameWidth*1f/intrinsicWidth > clipFrameHeight*1f/intrinsicHeight)?clipFrameWidth*1f/intrinsicWidth :clipFrameHeight*1f/intrinsicHeight;
			
			// 重新定义缩放比例
			initScale = minRatio;
			// 重新定义双击放大的值为原始值的二倍
			SCALE_MID *= minRatio;
			// 重新定义放大的最大值
			SCALE_MAX *= minRatio;
			
			// Cleared only after the fit, so SCALE_MID and SCALE_MAX are multiplied by minRatio
			// just once; minRatio 2 gives a double-tap target 4 and maximum 8.
			once = false;
		}

	}
	
	private float clipFrameWithImageScale; 
	
	/**
	 * Only on axes where the image is at least as large as the frame, a gap at either edge is
	 * closed by shifting; the right or bottom check runs second and wins. E.g. padding 240 and
	 * image left at 300 shifts by -60.
	 */
	private void checkBorder() {
		RectF rect = getMatrixRectF();

		float deltaX = 0;
		float deltaY = 0;

		int width = getWidth();
		int height = getHeight();

		// 如果宽大于裁切框的，限制在裁切框内
		if (rect.width() >= clipFrameWidth) {
			if (rect.left > mHorizontalPadding) {
				deltaX = -rect.left + mHorizontalPadding;
			}
			if (rect.right < width - mHorizontalPadding) {
				deltaX = width - mHorizontalPadding - rect.right;
			}
		}
		// 如果高大于裁切框的，限制在裁切框内
		if (rect.height() >= clipFrameHeight) {
			if (rect.top > mVerticalPadding) {
				deltaY = -rect.top + mVerticalPadding;
			}
			if (rect.bottom < height - mVerticalPadding) {
				deltaY = height - mVerticalPadding - rect.bottom;
			}
		}

		// 平移
		mScaleMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * 是否是拖动行为
	 * 
	 * @param dx
	 * @param dy
	 */
	private boolean isCanDrag(float dx, float dy) {
		// Euclidean distance against the slop; dx 3, dy 4 gives 5.
		return Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
	}
	
	/**
	 * Animates zoom in 7% steps every 16 ms, then corrects once to land exactly on the target.
	 */
	private class AutoScaleRunnable implements Runnable {
		/**
		 * 缩放的目标值
		 */
		private float mTargetScale;

		/**
		 * 是放大还是缩小
		 */
		private float tmpScale;

		/**
		 * 缩放的中心
		 */
		private float x, y;

		/**
		 * 缩放的梯度
		 */
		static final float BIGGER = 1.07f, SMALLER = 0.93f;

		/* 
		 * @param mTargetScale
		 * @param x
		 * @param y
		 */
		public AutoScaleRunnable(float mTargetScale, float x, float y) {
			this.mTargetScale = mTargetScale;
			this.x = x;
			this.y = y;

			// Direction is fixed from the scale at construction time.
			if (getScale() < mTargetScale)
				tmpScale = BIGGER;
			else
				tmpScale = SMALLER;
		}

		@Override
		public void run() {
			// 进行缩放
			mScaleMatrix.postScale(tmpScale, tmpScale, x, y);
			checkBorder();
			setImageMatrix(mScaleMatrix);

			final float currentScale = getScale();

			// 如果值在合法范围内
			if (((tmpScale > 1f) && (currentScale < mTargetScale))
					|| ((tmpScale < 1f) && (mTargetScale < currentScale))) {
				ClipZoomImageView.this.postDelayed(this, 16);
			} else {
				// 设置为目标的缩放比例
				final float deltaScale = mTargetScale / currentScale;
				mScaleMatrix.postScale(deltaScale, deltaScale, x, y);
				checkBorder();
				setImageMatrix(mScaleMatrix);
				// Cleared so double taps are accepted again.
				isAutoScale = false;
			}

		}
	}
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true lets the detector deliver onScale calls for this gesture.
		return true;
	}
	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
