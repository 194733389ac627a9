/*
 * An image view that darkens itself with a translucent color filter while a finger is down inside
 * it, and fires a click on release inside. A down event sets the press flag and the tint. Moving
 * outside clears both, and moving back in restores them. Cancel clears them. Up with the flag set
 * clears the tint and calls performClick at once. onDraw catches any exception from the superclass
 * draw and logs it.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.caldario.libs.utils.CWLog;

public class ImageViewColorFilter extends ImageView {


    public ImageViewColorFilter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageViewColorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewColorFilter(Context context) {
        super(context);
    }

    private boolean isClick;

    @Override
    protected void onDraw(Canvas canvas) {
        // The log text refers to drawing a recycled bitmap, but the catch takes any Exception, so
        // that frame's image is simply left undrawn.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            CWLog.d("debug", "MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClick = true;
                // An ARGB value with alpha 0x33; setColorFilter(int) applies it with SRC_ATOP, so
                // only the image's opaque pixels darken.
                setColorFilter(Color.parseColor("#33333333"));
                break;
            case MotionEvent.ACTION_MOVE:
                isOutSide(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                isClick = false;
                // Both 0 and Color.TRANSPARENT are the value 0, a fully transparent filter that
                // leaves the image looking unchanged.
                setColorFilter(0);
                break;
            case MotionEvent.ACTION_UP:

                if (isClick) {
                    setColorFilter(Color.TRANSPARENT);
                    performClick();
                }
                break;
        }
        // Every event is consumed without calling super, so the only click comes from performClick
        // on up.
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
        // Unlike the scaling variant, this one sets the filter on every move event, not only when
        // the inside or outside state changes.
        if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
            isClick = false;
            setColorFilter(Color.TRANSPARENT);
        } else if ((x > 0 || y > 0 || x < getWidth() || y < getHeight())) {
            isClick = true;
            setColorFilter(Color.parseColor("#33333333"));
        }
    }
}
