/*
 * Wraps a CameraPreview with tap-to-focus feedback. A touch down clamps the point so the square
 * focus frame stays inside the view, asks the shared CWCamera's camera to auto-focus, and places
 * and animates the frame there. The focus callback plays a success or failure sound and hides the
 * frame after delayMillis. An orientation sensor, active only between the owner's registerListener
 * and unRegisterListener calls, cancels auto-focus when the device turns after a successful focus.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldario.libs.audio.play.AudioPlayer;
import com.obsavik.mobilelib.R;

public class ToucheFocusCameraPreview extends FrameLayout implements
		SensorEventListener {

	private CameraPreview mCameraPreview;
	private ImageView mFocusIV;
	private Animation mFocusAnim;
	/** 对焦框的边长 */
	private final int focusLength = 170;
	/** 对焦框边长的一半的除数 */
	private final int focusLengthPer = 2;
	private SensorManager mSm;
	private Sensor mSensor;
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	/**
	 * Set true only by a successful focus callback and cleared by the first sensor event that
	 * crosses the threshold, so each success allows at most one cancel.
	 */
	private boolean mAutoFacus;
	/** 对焦框的显示时间 */
	private final int delayMillis = 200;
	// 感应的偏移量
	private final int offer = 10;
	/**
	 * Indices into SensorEvent.values; for TYPE_ORIENTATION these hold azimuth, pitch and roll in
	 * degrees.
	 */
	private final int sensoreventValueposFirst = 0;
	private final int sensoreventValuePosSencond = 1;
	private final int sensoreventValuePosThrid = 2;

	public CameraPreview getCameraPreview() {
		return mCameraPreview;
	}

	public ToucheFocusCameraPreview(Context context) {
		super(context);
		init(context);
	}

	public ToucheFocusCameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ToucheFocusCameraPreview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		inflate(getContext(), R.layout.touch_focus_camera, this);
		mCameraPreview = (CameraPreview) findViewById(R.id.camera);
		mFocusIV = (ImageView) findViewById(R.id.focus);
		// The size is in raw pixels, not dp; the params are RelativeLayout ones because
		// onTouchEvent later casts them back to set margins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(focusLength, focusLength);
		mFocusIV.setLayoutParams(params);
		mFocusAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.focus_anim);
		mSm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	/**
	 * Keeps the inner preview's visibility in step with this container.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		mCameraPreview.setVisibility(visibility);
	}

	public void setCreatedListener(CameraPreview.Callback createdListener) {
		mCameraPreview.setCreatedListener(createdListener);
	}

	public void reInit() {
		mCameraPreview.reInit();
	}

	public void registerListener() {
		mSm.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void unRegisterListener() {
		mSm.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		float x = values[sensoreventValueposFirst];
		float y = values[sensoreventValuePosSencond];
		float z = values[sensoreventValuePosThrid];

		// The last values are updated on every event, so the threshold applies to the change
		// between consecutive readings, not to the drift since focusing; the first event compares
		// against zero. Example: azimuth moving from 30 to 45 gives 15, above 10, so after a
		// successful focus autoFocus is cancelled.
		float deltaX = Math.abs(mLastX - x);
		float deltaY = Math.abs(mLastY - y);
		float deltaZ = Math.abs(mLastZ - z);
		if ((deltaX > offer || deltaY > offer || deltaZ > offer)
				&& mAutoFacus == true) {
			mAutoFacus = false;
			if (CWCamera.instance() != null	&& CWCamera.instance().getCamera() != null) {
				CWCamera.instance().getCamera().cancelAutoFocus();
			}
		}
		mLastX = x;
		mLastY = y;
		mLastZ = z;

	}

	/**
	 * 按下时在触点处对焦，并显示对焦框；对焦框不超出视图边界
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Camera camera = CWCamera.instance().getCamera();
			if (camera != null) {
				try {
					int x = (int) event.getX();
					int y = (int) event.getY();
					// Half the frame side is 170 / 2 = 85, and the point is clamped to at least 85
					// from each edge. Example: on a view 1080 wide, a touch at x 30 becomes 85 and
					// one at 1050 becomes 995, giving left margins of 0 and 910.
					if (x <= focusLength / focusLengthPer) {
						x = focusLength / focusLengthPer;
					}
					if (y <= focusLength / focusLengthPer) {
						y = focusLength / focusLengthPer;
					}
					// 处理对焦点超出屏幕的问题
					if (x > getMeasuredWidth() - focusLength	/ focusLengthPer) {
						x = getMeasuredWidth() - focusLength / focusLengthPer;
					}
					if (y > getMeasuredHeight() - focusLength / focusLengthPer) {
						y = getMeasuredHeight() - focusLength / focusLengthPer;
					}

					// autoFocus gets no focus area, so the touch point only positions the frame;
					// the callback resets the frame image, plays the sound and hides the frame 200
					// ms later.
					camera.autoFocus(new Camera.AutoFocusCallback() {

						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							if (success == true) {
								mAutoFacus = true;
								playMusic(true);
								mFocusIV.setBackgroundResource(R.mipmap.duijiao1);
							} else {
								playMusic(false);
								mFocusIV.setBackgroundResource(R.mipmap.duijiao1);
							}
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mFocusIV.clearAnimation();
									mFocusIV.setVisibility(View.GONE);
								}
							}, delayMillis);
						}
					});

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFocusIV
							.getLayoutParams();
					params.height = focusLength;
					params.width = focusLength;
					params.leftMargin = x - focusLength / focusLengthPer;
					params.topMargin = y - focusLength / focusLengthPer;
					mFocusIV.setLayoutParams(params);
					mFocusIV.setBackgroundResource(R.mipmap.duijiao1);
					mFocusIV.setVisibility(View.VISIBLE);
					mFocusIV.clearAnimation();
					mFocusIV.startAnimation(mFocusAnim);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning true on ACTION_DOWN keeps the later events of the gesture coming here;
				// without a camera, the false return lets the parent handle the touch.
				return true;
			}
		}
		return false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Plays the focus_success or focus_failure raw sound through the shared AudioPlayer.
	 */
	private void playMusic(boolean isFoused){
		if(isFoused){
			AudioPlayer.getInstance().play(R.raw.focus_success, getContext(), null);
		} else {
			AudioPlayer.getInstance().play(R.raw.focus_failure, getContext(), null);
		}
	}
}
