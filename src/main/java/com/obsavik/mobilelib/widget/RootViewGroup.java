package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Activity root for swipe-back: scrolls its content horizontally (negative x = moved right) and
 * reports each step and the return to rest to its listener.
 */
public class RootViewGroup extends FrameLayout {
	private final Scroller mScroller;
	private RootViewGroupAnimationListener mListener;
	private boolean mFinishing;

	public interface RootViewGroupAnimationListener {
		void reBack();

		void moving(boolean isRight, int move, int marginRight);
	}

	public RootViewGroup(Context context) {
		this(context, null);
	}

	public RootViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setRootViewGroupAnimationListener(RootViewGroupAnimationListener listener) {
		mListener = listener;
	}

	private int width() {
		int w = getWidth();
		return w > 0 ? w : getResources().getDisplayMetrics().widthPixels;
	}

	/** Slides the content in from the right edge to its place. */
	public void scrollToStart(int duration) {
		mFinishing = false;
		int from = -width();
		scrollTo(from, 0);
		mScroller.startScroll(from, 0, -from, 0, duration);
		invalidate();
	}

	/** Slides out past the right edge (finish) or back to rest; a fast fling to the right finishes too. */
	public void scrollToEnd(VelocityTracker tracker, boolean finish, int duration) {
		if (!finish && tracker != null) {
			tracker.computeCurrentVelocity(1000);
			finish = tracker.getXVelocity() > 1500;
		}
		mFinishing = finish;
		int x = getScrollX();
		int target = finish ? -width() - 1 : 0;
		mScroller.startScroll(x, 0, target - x, 0, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int old = getScrollX();
			scrollTo(mScroller.getCurrX(), 0);
			if (mListener != null) {
				mListener.moving(mScroller.getCurrX() < old, mScroller.getCurrX(), -mScroller.getCurrX());
			}
			if (mScroller.isFinished() && !mFinishing && mListener != null) {
				mListener.reBack();
			}
			postInvalidate();
		}
	}
}
