/*
 * Draws a grey full circle with a coloured arc that starts at 12 o'clock and sweeps progress over
 * max. Progress comes either from setProgress, which stops any running timer, or from setTimer.
 * With a timer, onDraw itself works out progress from the elapsed time and keeps scheduling
 * redraws until the time is up.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress ring around a record/play button. setTimer(seconds) fills the ring from 0 to
 * max over that many seconds.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int roundColor = Color.parseColor("#DDDDDD");
    private int cricleProgressColor = Color.parseColor("#4CD964");
    private float roundWidth;
    private int max = 100;
    private int progress;
    private long timerStart;
    private long timerMillis;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        roundWidth = 3 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        timerMillis = 0;
        // Clamped to 0..max. Clearing timerMillis first stops a running timer from overwriting
        // this value on the next draw.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int color) {
        this.cricleProgressColor = color;
        postInvalidate();
    }

    /** Animates the ring from empty to full over the given seconds. */
    public void setTimer(int seconds) {
        progress = 0;
        // A value of 0 or less starts no timer, so the ring just resets to empty.
        timerMillis = seconds * 1000L;
        timerStart = System.currentTimeMillis();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (timerMillis > 0) {
            long elapsed = System.currentTimeMillis() - timerStart;
            // Example: max 100, setTimer(10), 2500 ms in gives 100 * 2500 / 10000 = 25, a 90
            // degree arc; the product is computed in long.
            progress = (int) Math.min(max, max * elapsed / timerMillis);
            if (elapsed < timerMillis) {
                // Redraws about every 30 ms until the time is up, then clears the timer so later
                // draws keep the final progress.
                postInvalidateDelayed(30);
            } else {
                timerMillis = 0;
            }
        }
        float center = getWidth() / 2f;
        // Subtracting half the stroke keeps the whole ring inside the view's smaller side.
        float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(center, getHeight() / 2f, radius, paint);
        paint.setColor(cricleProgressColor);
        oval.set(center - radius, getHeight() / 2f - radius, center + radius, getHeight() / 2f + radius);
        // Skipped when max is 0, which avoids dividing by zero.
        if (max > 0) {
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }
}
