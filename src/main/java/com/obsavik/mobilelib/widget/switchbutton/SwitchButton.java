/*
 * Renders a CompoundButton as a sliding switch whose size comes from the thumb bitmap's width.
 * When the size is known, three rectangles are computed: the background area, the safe zone the
 * thumb may travel in, and the thumb itself. Dragging moves the thumb within the safe zone. On
 * release, a short tap toggles and any other gesture animates to whichever end is nearer the
 * thumb. The animation controller reports frames to the inner listener, which moves the thumb and
 * commits the state when it stops. The checked state lives in mIsChecked, which isChecked returns.
 */
package com.obsavik.mobilelib.widget.switchbutton;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.obsavik.mobilelib.R;

public class SwitchButton extends CompoundButton {

	private Drawable thumbDrawable, onDrawable, offDrawable;
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
	private Rect mThumbZone, mSafeZone, mBackZone;
	
	private int velocity = 8;
	//AnimationController
	private AnimationController mAnimationController;
	private SBAnimationListener mOnAnimateListener = new SBAnimationListener();
	
	//density value
	private float density;
	private Context mctx;
	private int thumbWidth;
	
	/** view status **/
	private float mCenterPos;
	private float mStartY;
	private float mStartX;
	private float mLastX;
	/**
	 * A gesture counts as a tap only if it finishes within the pressed-state duration plus the tap
	 * timeout.
	 */
	private int mClickTimeout;
	private int mTouchSlop;
	private boolean isAnimating;	//is anim playing
	private boolean canMove = true;
	private boolean mIsChecked;
	
	
	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		isAnimating = false;
		mctx = context;
		density = context.getResources().getDisplayMetrics().density;
		initView();
	}

	/**
	 * 初始化类，存储必要的参数
	 */
	private void initView() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mClickTimeout = ViewConfiguration.getPressedStateDuration()
		        + ViewConfiguration.getTapTimeout();
		mAnimationController = AnimationController.getDefault().init(
				mOnAnimateListener);
		mAnimationController.setVelocity(velocity);
		
		//initialize drawbles
		thumbDrawable = getResources().getDrawable(R.mipmap.ios_thumb);
		offDrawable = getResources().getDrawable(R.drawable.ios_off);
		onDrawable = new GradientDrawable();
		((GradientDrawable)onDrawable).setCornerRadius(999.0f);
		((GradientDrawable)onDrawable).setColor(Color.parseColor("#43d95d"));
		
		// The bitmap's width is used as both the thumb's width and its height.
		thumbWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.ios_thumb).getWidth();
	}

	/**
	 *	测量自己，在onDraw之前调用
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored: the width is 1.5 thumbs plus horizontal padding and the
		// height is one thumb plus vertical padding, so a 60-pixel thumb with no padding gives 90
		// by 60.
		setMeasuredDimension((int) (1.5*(double)thumbWidth + (double)getPaddingLeft() +(double) getPaddingRight()), thumbWidth + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setup();
	}

	/**
	 * 计算
	 */
	private void setup() {
		int measureWidth = getMeasuredWidth();
		int measureHeight = getMeasuredHeight();
		setupBackZone(measureWidth, measureHeight);
		setupSafeZone(measureWidth, measureHeight);
		// The thumb zone must come after the safe zone because it is placed from mSafeZone's
		// edges.
		setupThumbZone(measureWidth, measureHeight);
		
		//setBounds
		onDrawable.setBounds(mBackZone);
		offDrawable.setBounds(mBackZone);
		thumbDrawable.setBounds(mThumbZone);
	}

	/**
	 * 计算可滑动的范围，及页面滑动开关的置位
	 * @param measureWidth
	 * @param measureHeight
	 */
	private void setupSafeZone(int measureWidth, int measureHeight) {
		if(mSafeZone == null) {
			mSafeZone = new Rect();
		}
		int left = getPaddingLeft();
		int right = measureWidth - getPaddingRight();
		int top = getPaddingTop();
		int bottom = measureHeight - getPaddingBottom();
		mSafeZone.set(left, top, right, bottom);
		// The division is done on ints before the assignment to float: with a safe zone of 0 to 90
		// and a 60-pixel thumb the midpoint is 15.
		mCenterPos = (mSafeZone.left + mSafeZone.right - thumbWidth) / 2;
	}

	/**
	 * 初始化背景的范围
	 * @param measureWidth
	 * @param measureHeight
	 */
	private void setupBackZone(int measureWidth, int measureHeight) {
		if(mBackZone == null) {
			mBackZone = new Rect();
		}
		int left = getPaddingLeft() + (int) (5*density);
		int right = measureWidth - getPaddingRight() - (int) (5*density);
		int top = getPaddingTop();
		int bottom = measureHeight - getPaddingBottom() - (int) (8*density);
		// The background is inset 5dp on each side, 2.5dp from the top and 8dp from the bottom.
		mBackZone.set(left, top+(int) (2.5*density), right, bottom);
	}

	/**
	 * 初始化滑块的范围
	 * @param measureWidth
	 * @param measureHeight
	 */
	private void setupThumbZone(int measureWidth, int measureHeight) {
		if(mThumbZone == null) {
			mThumbZone = new Rect();
		}
		// A checked switch starts with the thumb against the right edge, an unchecked one against
		// the left.
		int left = mIsChecked? mSafeZone.right - thumbWidth : mSafeZone.left;
		int right = left + thumbWidth;
		int top = mSafeZone.top;
		int bottom = top + thumbWidth;
		mThumbZone.set(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//draw background
		offDrawable.draw(canvas);
		//fade the "on" background in as the thumb moves right
		onDrawable.setAlpha(calcAlpha());
		onDrawable.draw(canvas);
		//draw thumb
		thumbDrawable.draw(canvas);
	}
	
	/**
	 * caculate the alpha
	 * @return
	 */
	private int calcAlpha() {
		if(mSafeZone == null || mSafeZone.right == mSafeZone.left) {
			return 255;
		}
		int remainZone = mSafeZone.right - thumbWidth - mSafeZone.left;
		if(remainZone > 0) {
			// The alpha rises linearly from 0 at the left end to 255 at the right: with 30 pixels
			// of travel and the thumb 15 in, it is 255*15/30 = 127.
			return 255 * (mThumbZone.left - mSafeZone.left) / remainZone;
		}
		return 255;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While an animation runs or the view is disabled, touches are not consumed.
		if(isAnimating || ! isEnabled()) {
			return false;
		}
		
		float deltaX = event.getX() - mStartX;
		float deltaY = event.getY() - mStartY;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartX = event.getX();
			mStartY = event.getY();
			mLastX = mStartX;
			setPressed(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			// The thumb moves by the change since the previous move event, truncated to whole
			// pixels.
			moveThumb((int) (x - mLastX));
			mLastX = x;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			// The nearer end is judged by the thumb's position, not by the drag direction.
			boolean checked = mThumbZone.left > mCenterPos;
			float time = event.getEventTime() - event.getDownTime();
			if (Math.abs(deltaX) < mTouchSlop && Math.abs(deltaY) < mTouchSlop
			        && time < mClickTimeout) {
				// CompoundButton's click handling calls toggle, which here animates to the
				// opposite state.
				performClick();
			} else {
				slideToChecked(checked);
			}
			break;
		}
		invalidate();
		return true;
	}
	
	/*
	 * @see android.widget.CompoundButton#setChecked(boolean)
	 */
	@Override
	public void setChecked(boolean checked) {
		// Before layout there is no thumb zone, so only the flag changes and setupThumbZone later
		// places the thumb from it. After layout, a move of a full view width is clamped by
		// moveThumb, so the thumb lands at the matching end.
		if(mThumbZone != null) {
			int distance = getMeasuredWidth();
			if(! checked) {
				distance = -distance;
			}
			moveThumb(distance);
		}
		setCheckedInClass(checked);
	}
	
	@Override
	public boolean isChecked() {
		return mIsChecked;
	}

	@Override
	public void toggle() {
		this.toggle(true);
	}
	
	public void toggle(boolean animate) {
		if(animate) {
			this.slideToChecked(!mIsChecked);
		} else {
			this.setChecked(!mIsChecked);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		setDrawableState(thumbDrawable);
		setDrawableState(onDrawable);
		setDrawableState(offDrawable);
	}

	private void setDrawableState(Drawable drawable) {
		if (drawable != null) {
			drawable.setState(getDrawableState());
			invalidate();
		}
	}

	@Override
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		if(listener == null) {
			// A null listener is rejected, so one set here cannot be cleared.
			throw new IllegalArgumentException("onCheckedChangeListener can not be null");
		}
		mOnCheckedChangeListener = listener;
	}

	
	/**
	 * 设置选中状态的辅助类
	 * @param checked
	 */
	private void setCheckedInClass(boolean checked) {
		// Setting an unchanged state is a no-op, so the listener fires only on real changes.
		if(mIsChecked == checked) {
			return;
		}
		mIsChecked = checked;
		refreshDrawableState();
		if(mOnCheckedChangeListener != null){
			mOnCheckedChangeListener.onCheckedChanged(this, mIsChecked);
		}
	}

	/**
	 *	滑动方法
	 * @param checked
	 */
	public void slideToChecked(boolean checked) {
		// A slide requested mid-animation is dropped rather than queued.
		if(isAnimating) {
			return;
		}
		int left = mThumbZone.left;
		int target = checked ? mSafeZone.right - thumbWidth : mSafeZone.left;
		// The controller goes from the current left edge to the end for the requested state,
		// delivering steps through SBAnimationListener.
		mAnimationController.startAnimation(left, target);
	}

	/**
	 * 移动滑块的位置
	 * @param distance
	 */
	private void moveThumb(int distance) {
		int left = mThumbZone.left + distance;
		int right = mThumbZone.right + distance;
		// Both clamps keep the thumb thumbWidth wide; the caller must invalidate to show the move.
		if (left < mSafeZone.left) {
			left = mSafeZone.left;
			right = left + thumbWidth;
		}
		if(right > mSafeZone.right){
			right = mSafeZone.right;
			left = right - thumbWidth;
		}

		mThumbZone.set(left, mThumbZone.top, right, mThumbZone.bottom);
		thumbDrawable.setBounds(mThumbZone);
	}

	class SBAnimationListener implements AnimationController.OnAnimateListener {
		@Override
		public void onAnimationStart() {
			// isAnimating blocks touch handling and new slides until onAnimateComplete clears it.
			isAnimating = true;
		}

		@Override
		public boolean continueAnimating() {
			// The animation continues only while the thumb sits strictly between both ends, so it
			// stops once moveThumb pins it to either edge.
			return mThumbZone.right < mSafeZone.right
					&& mThumbZone.left > mSafeZone.left;
		}

		@Override
		public void onFrameUpdate(int deltaX) {
			moveThumb(deltaX);
			// postInvalidate is used so frames can be requested from whatever thread the
			// controller calls back on.
			postInvalidate();
		}

		@Override
		public void onAnimateComplete() {
			// The final state is read from the thumb's resting position rather than from the
			// slide's target.
			setCheckedInClass( mThumbZone.left > mCenterPos);
			isAnimating = false;
		}

	}
}
