/*
 * Extends Gallery so that touches landing on the selected item go to that child, while touches
 * elsewhere are intercepted and handled by the Gallery itself. dispatchTouchEvent runs before the
 * interception check, so on each down and up event it finds the item under the finger and sets
 * isIntercept. onInterceptTouchEvent then returns that flag. Move events keep whatever flag the
 * last down or up set.
 */
package com.obsavik.epaper.modules.scan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

public class MyGallery extends Gallery {
    private float gTouchStartX, gTouchStartY;
    private int scaledTouchSlop;
    private boolean isScroll = false;
    /**
     * Holds a copy of the latest down event; MotionEvent.obtain copies it because the framework
     * recycles the original.
     */
    private MotionEvent downEvent;

    private boolean isIntercept = false;

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyGallery(Context context) {
        super(context);
        init();
    }

    private void init() {
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // pointToPosition returns INVALID_POSITION when no child is under the point, which never
        // matches the selection, so such touches are intercepted.
        int pos = pointToPosition((int) event.getX(),(int)event.getY());
        boolean v = false;
        if(pos == getSelectedItemPosition())
        {
            v = true;
        }
        else {
            v  = false;
        }
        // intercept touches that are not on the selected item
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downEvent = MotionEvent.obtain(event);
            if(v){
                isIntercept = false;

            }else {
                isIntercept = true;

            }
        }else if(event.getAction() == MotionEvent.ACTION_UP)
        {
            if(v){
                isIntercept = false;

            }else {
                isIntercept = true;

            }
        }


        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isIntercept;
    }
}
