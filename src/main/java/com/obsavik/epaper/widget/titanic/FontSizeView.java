/*
 * stopX computes stop positions from the current size and is shared by drawing and touch handling,
 * so the thumb always lands on a drawn stop. Every touch event moves the thumb, but the listener
 * is called only when the finger lifts.
 */
package com.obsavik.epaper.widget.titanic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal track with three stops (small/standard/large); tapping or dragging snaps the
 * thumb to the nearest stop and reports its position when it changes.
 */
public class FontSizeView extends View {

    private static final int STOPS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position = 1;
    private OnChangeCallbackListener listener;

    public interface OnChangeCallbackListener {
        void onChangeListener(int position);
    }

    public FontSizeView(Context context) {
        this(context, null);
    }

    public FontSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangeCallbackListener(OnChangeCallbackListener listener) {
        this.listener = listener;
    }

    public void setDefaultPosition(int position) {
        // Clamped to 0..2 and applied without calling the listener.
        this.position = Math.max(0, Math.min(STOPS - 1, position));
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    private float stopX(int i) {
        float pad = getHeight() / 2f;
        // Half the height is kept as padding at both ends so the thumb fits; with width 300 and
        // height 40, the stops fall at 20, 150 and 280.
        return pad + (getWidth() - 2 * pad) * i / (STOPS - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(stopX(0), cy, stopX(STOPS - 1), cy, paint);
        for (int i = 0; i < STOPS; i++) {
            canvas.drawCircle(stopX(i), cy, 4 * density, paint);
        }
        paint.setColor(isEnabled() ? Color.parseColor("#4CD964") : Color.GRAY);
        canvas.drawCircle(stopX(position), cy, 10 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // When disabled, the view ignores touches, and onDraw paints the thumb grey.
            return false;
        }
        int nearest = 0;
        for (int i = 1; i < STOPS; i++) {
            // The strict comparison means a touch exactly midway keeps the lower stop.
            if (Math.abs(event.getX() - stopX(i)) < Math.abs(event.getX() - stopX(nearest))) {
                nearest = i;
            }
        }
        if (nearest != position) {
            position = nearest;
            invalidate();
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            // Fires on every lift, even when the position did not change.
            listener.onChangeListener(position);
        }
        return true;
    }
}
