/*
 * Draws a sine line across the view, with its phase driven by a repeating ValueAnimator.
 * startAnimator sets full amplitude and starts the animator. closeAnimator cancels it and sets
 * amplitude to zero, so the next draw is a flat line through the centre.
 */
package com.obsavik.epaper.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A sine line that flows while recording (startAnimator) and lies flat when stopped (closeAnimator).
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ValueAnimator animator;
    private float phase;
    private float amplitude;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#4CD964"));
    }

    public void startAnimator() {
        // Cancels any running animator first, so repeated starts never leave two animators
        // updating phase.
        closeAnimator();
        amplitude = 1f;
        // Phase sweeps from 0 to 2π linearly once per second, so the wave shifts by one full
        // period each second.
        animator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void closeAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        amplitude = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // The peak offset is 40% of the height, so crests stay inside the view; with amplitude 0
        // the line is flat.
        float amp = amplitude * getHeight() * 0.4f;
        // The path is a reused field, so it must be cleared before each draw.
        path.reset();
        path.moveTo(0, centerY);
        for (int x = 0; x <= getWidth(); x += 4) {
            // x / width × 2 gives two full periods across the width, sampled every 4 px; Math.max
            // guards against dividing by zero before layout.
            path.lineTo(x, (float) (centerY + amp * Math.sin(2 * Math.PI * x / Math.max(1, getWidth()) * 2 + phase)));
        }
        canvas.drawPath(path, paint);
    }
}
