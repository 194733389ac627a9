/*
 * Builder-style setters record the target and its format. start then runs a ValueAnimator from 0
 * to that target, rewrites the text on every frame and calls the end listener on the final frame.
 * Calls chain, as in withNumber(7).setDuration(500).start().
 */
package com.obsavik.epaper.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DecimalFormat;

/**
 * TextView that counts up from 0 to a number (whole, or with one decimal for floats).
 */
public class RiseNumberTextView extends AppCompatTextView implements RiseNumberBase {

    public interface EndListener {
        void onEndFinish();
    }

    private float number;
    private boolean isFloat;
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        // The overload chosen sets the format: a float shows one decimal and an int shows whole
        // numbers only.
        isFloat = true;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        this.number = number;
        isFloat = false;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        this.endListener = callback;
    }

    @Override
    public void start() {
        // Each call builds a new animator, reading the target and duration as they stand at this
        // moment.
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Whole mode truncates, so a target of 7 shows 0 through 6 and reaches 7 on the
                // last frame; float mode turns 3.46 into 3.5.
                setText(isFloat ? new DecimalFormat("0.0").format(value) : String.valueOf((int) value));
                // The listener field is read on each frame, so one set after start still fires if
                // it is in place before the last frame.
                if (animation.getAnimatedFraction() >= 1 && endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
