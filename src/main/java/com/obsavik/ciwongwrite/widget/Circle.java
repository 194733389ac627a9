/*
 * Draws a filled dot of a set radius and color in the center of the view. The dot is blurred while
 * unselected and sharp while selected. Radius, color and initial state come from the graph
 * styleable attributes, with defaults 5, black and false. setSelected and cancelSelected flip the
 * state and redraw.
 */
package com.obsavik.ciwongwrite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obsavik.ciwongwrite.R;

public class Circle extends View {

    private int radius;
    private MaskFilter mBlur;
    private int color;
    private boolean isSelected;

    /**
     * Skips init, so radius stays 0, color stays 0 (transparent) and no blur is set.
     */
    public Circle(Context context) {
        super(context);
    }

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, context.obtainStyledAttributes(attrs, R.styleable.graph));
    }

    public Circle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, context.obtainStyledAttributes(attrs, R.styleable.graph));
    }

    private void init(Context context, TypedArray a) {
        radius = a.getInt(R.styleable.graph_radius, 5);
        color = a.getColor(R.styleable.graph_colors, Color.BLACK);
        isSelected = a.getBoolean(R.styleable.graph_checked, false);
        a.recycle();
        // Integer halving gives a blur of 2 for the default radius 5. A radius below 2 gives 0,
        // which BlurMaskFilter rejects, so such a dot is drawn without blur.
        mBlur = radius / 2 > 0 ? new BlurMaskFilter(radius / 2, BlurMaskFilter.Blur.NORMAL) : null;
    }

    /**
     * Takes no argument and sets this class's own flag, which the overridden isSelected returns.
     */
    public void setSelected() {
        isSelected = true;
        invalidate();
    }

    public void cancelSelected() {
        isSelected = false;
        invalidate();
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public int getPaintWidth() {
        return radius;
    }

    /**
     * A new Paint is built each frame. The center uses integer halves of the measured size, so a
     * 21x21 view puts the center at (10,10), where the default 5-pixel dot is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (!isSelected) {
            mPaint.setMaskFilter(mBlur);
        } else {
            mPaint.setMaskFilter(null);
        }
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        canvas.drawCircle(width / 2, height / 2, radius, mPaint);

    }

}
