/*
 * An image view that shrinks a little on press and springs back on release, firing the click only
 * after the spring-back ends. dispatchTouchEvent drives the isClick flag. A down event sets it and
 * plays the shrink. Moving outside the bounds clears it and restores the size, and moving back
 * inside sets it and shrinks again. Cancel restores the size. On up with the flag still set, it
 * plays the restore animation and posts performClick 300 ms later to match the animation length.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class ImageViewClick extends ImageView {


    public ImageViewClick(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ImageViewClick(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewClick(Context context) {
        super(context);
        init();
    }

    /**
     * animatorNormal scales from scaleFactor back to full size, and animatorSmaller does the
     * reverse; both are built once in init.
     */
    private ScaleAnimation animatorNormal;
    private ScaleAnimation animatorSmaller;
    private boolean isClick;

    /**
     * 缩放比例
     */
    private float scaleFactor = 0.95f;

    private void init() {
        // Both animations scale about the view's center (0.5 relative to itself), and fillAfter
        // keeps the end scale, so the view stays shrunk from down until up.
        animatorNormal = new ScaleAnimation(scaleFactor, 1.0f, scaleFactor, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animatorNormal.setDuration(300);
        animatorNormal.setFillAfter(true);

        animatorSmaller = new ScaleAnimation(1.0f, scaleFactor, 1.0f, scaleFactor, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animatorSmaller.setDuration(300);
        animatorSmaller.setFillAfter(true);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClick = true;
                startAnimation(animatorSmaller);
                break;
            case MotionEvent.ACTION_MOVE:
                isOutSide(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isClick) {
                    isClick = false;
                    startAnimation(animatorNormal);
                }
                break;
            case MotionEvent.ACTION_UP:

                if(isClick) {
                    startAnimation(animatorNormal);
                    // The Handler binds to the current thread's looper, which is the thread
                    // delivering touch events; the 300 ms delay equals the animation duration, so
                    // the click fires once the view is back at full size.
                    new Handler().postDelayed(new Runnable() {


                        @Override
                        public void run() {
                            performClick();
                        }
                    }, 300);
                }
                break;
        }
        // Returning true without calling super means OnTouchListener, onTouchEvent and long-press
        // handling never run; clicks come only from the posted performClick.
        return true;
    }

    /**
     * 是否范围之外
     *
     * @param event
     */
    private void isOutSide(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Touch coordinates are relative to the view, so outside means below 0 or beyond the width
        // or height; each branch animates only when the flag changes, so continuous moves don't
        // restart the animation.
        if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
            if (isClick) {
                isClick = false;
                startAnimation(animatorNormal);
            }
        } else if ((x > 0 || y > 0 || x < getWidth() || y < getHeight())) {
            if (!isClick) {
                isClick = true;
                startAnimation(animatorSmaller);
            }
        }
    }
}
