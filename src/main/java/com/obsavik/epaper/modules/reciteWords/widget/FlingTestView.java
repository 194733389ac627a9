/*
 * Popup window that watches touches passing through it and reports a fling to a listener. Only the
 * four-argument constructor installs the gesture detector and touch interceptor; the other
 * constructors give a plain popup with no fling reporting. The interceptor feeds each event to the
 * detector but never consumes it, so the popup's own touch handling still runs.
 */
package com.obsavik.epaper.modules.reciteWords.widget;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class FlingTestView extends PopupWindow {
    private static final String TAG = "FlingTestView";
    private GestureDetector mGestureDetector;
    /**
     * Package-private listener; while it is null, flings are detected but ignored.
     */
    OnFlingUpListener mOnFlingUpListener;

    public FlingTestView(int width, int height) {
        super(width, height);
    }

    public FlingTestView(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public FlingTestView(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(new gestureListener());
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /**交给手势识别处理；返回false，事件不被消费，继续传递*/
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    public void setOnFlingUpListener(OnFlingUpListener onFlingUpListener){
        mOnFlingUpListener = onFlingUpListener;
    }
    /**
     * Only onFling has an effect; the other callbacks return fixed values or log.
     */
    private class gestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            /*Action:某个点被按压，但没有滑动*/
            Log.i("MyGesture", "onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            /*Action:某个点被点压并抬起*/
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.e(TAG, "onFling: " );
            // Fires for a fling in any direction and at any speed, since neither direction nor
            // velocity is checked.
            if (mOnFlingUpListener != null){
                mOnFlingUpListener.onFlingUp();
            }
            return true;
        }
    }

    public interface OnFlingUpListener{
        void onFlingUp();
    }
}
