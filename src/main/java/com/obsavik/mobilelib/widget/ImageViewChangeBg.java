/*
 * An image view that tints itself while pressed, as long as isCanChangeBg is true. A down event
 * applies the library color iv_change_bg_color with SRC_ATOP, so only the image's drawn pixels are
 * tinted. An up or cancel event clears the filter. Every event still goes on to ImageView's own
 * handling, so click listeners keep working.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obsavik.mobilelib.R;

public class ImageViewChangeBg extends ImageView {


    /**
     * Public switch; when false, touches pass straight to the superclass with no tint applied.
     */
    public boolean isCanChangeBg = true;

    public ImageViewChangeBg(Context context) {
        super(context);
    }

    public ImageViewChangeBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewChangeBg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanChangeBg) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setDrawingCacheEnabled(true);
                    setColorFilter(getResources().getColor(R.color.iv_change_bg_color), PorterDuff.Mode.SRC_ATOP); // 半透明
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setColorFilter(null);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
