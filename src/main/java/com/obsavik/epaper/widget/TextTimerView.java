/*
 * Formats a millisecond position as zero-padded minutes and seconds.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a play position as mm:ss.
 */
public class TextTimerView extends AppCompatTextView {

    public TextTimerView(Context context) {
        super(context);
    }

    public TextTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(long millis) {
        long seconds = millis / 1000;
        // Fractions of a second are dropped and minutes are not capped: 125000 ms shows 02:05, and
        // 3725000 ms shows 62:05.
        setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }
}
