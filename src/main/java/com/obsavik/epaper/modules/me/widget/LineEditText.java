/*
 * Draws a 2-pixel opaque light grey line along the bottom edge, on top of the normal text field
 * drawing.
 */
package com.obsavik.epaper.modules.me.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 底部带一条横线的输入框
 */
public class LineEditText extends AppCompatEditText {

    private final Paint mPaint = new Paint();

    /**
     * Only the constructor that takes an AttributeSet exists, as layout inflation uses.
     */
    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(0xFFCCCCCC);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so it lies over the text; a 48-pixel-high view gets the line at
        // y 47 from x 0 to its full width.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, mPaint);
    }
}
