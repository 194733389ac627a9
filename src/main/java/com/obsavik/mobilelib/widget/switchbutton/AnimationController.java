/*
 * Posts a repeating step on the main looper that sends a fixed delta to the listener every 16 ms
 * until continueAnimating returns false, then reports completion. The delta is the velocity with
 * the sign of to minus from; the target is never checked here, so the listener must end the loop.
 */
package com.obsavik.mobilelib.widget.switchbutton;

import android.os.Handler;
import android.os.Looper;

/**
 * Moves a value from a start to a target in steps of velocity pixels per frame (16 ms) and tells
 * the listener each step.
 */
public class AnimationController {
	private static final int FRAME = 16;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnAnimateListener mListener;
	private int mVelocity = 8;

	public interface OnAnimateListener {
		void onAnimationStart();

		boolean continueAnimating();

		void onFrameUpdate(int deltaX);

		void onAnimateComplete();
	}

	public static AnimationController getDefault() {
		return new AnimationController();
	}

	public AnimationController init(OnAnimateListener listener) {
		mListener = listener;
		return this;
	}

	public void setVelocity(int velocity) {
		// Velocity is at least 1, so a zero or negative value cannot stall or reverse the steps.
		mVelocity = Math.max(1, velocity);
	}

	public void startAnimation(int from, int to) {
		// Without init nothing runs and no callback fires.
		if (mListener == null) return;
		// From 0 to 50 with velocity 8 gives +8 per frame; equal values give 0, and frames keep
		// coming until the listener stops them.
		final int step = to > from ? mVelocity : to < from ? -mVelocity : 0;
		mListener.onAnimationStart();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onFrameUpdate(step);
				// Asked after each update, so at least one frame is always sent.
				if (mListener.continueAnimating()) {
					mHandler.postDelayed(this, FRAME);
				} else {
					mListener.onAnimateComplete();
				}
			}
		});
	}
}
