/*
 * A text view for count badges that caps large numbers and reports its size changes. Any text made
 * only of digits whose value is above 99 is shown as "99+", and everything else passes through
 * unchanged. A registered OnMeasuredListener receives the new width and height each time the size
 * changes.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IndicateText extends TextView {

    private final int maxNum = 99;

    public interface OnMeasuredListener {
        public void onMeasured(int w, int h);
    }

    private OnMeasuredListener mOnMeasuredListener;

    public IndicateText(Context context) {
        super(context);
    }

    public IndicateText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicateText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnMeasuredListener(OnMeasuredListener mOnMeasuredListener) {
        this.mOnMeasuredListener = mOnMeasuredListener;
    }

    public OnMeasuredListener getmOnMeasuredListener() {
        return mOnMeasuredListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mOnMeasuredListener != null) {
            mOnMeasuredListener.onMeasured(w, h);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's other setText overloads end in this one, so they are capped too; for example
        // "120" shows as "99+", while "99", "-5" or "12a" are shown as given.
        if (text!= null && text.toString().matches("[0-9]+") && Integer.parseInt(text.toString()) > maxNum) {
            super.setText(maxNum + "+", type);
            return;
        }
         super.setText(text, type);
    }
}
