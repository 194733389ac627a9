/*
 * Draws an optional image with an arc over it whose sweep follows the level passed to setRms.
 * Styled attributes supply the arc color, the stroke and the image. init builds the paint from
 * those values, so the attributes must be read first. onDraw sets the layout size to the image for
 * WRAP_CONTENT dimensions and fits the image inside the padding. It keeps an oval inset 5 pixels
 * from those bounds, and the arc starts from that oval's 3 o'clock point.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.obsavik.mobilelib.R;
import com.obsavik.mobilelib.utils.BaseUtils;

public class Microphone extends View {
    private int progressColor;

    private Drawable image;
    private Paint mPaint;
    private float mPainStroke;
    private float sweepAngle;

    private RectF oval ;

    public Microphone(Context context) {
        // No attributes are read here: the color and stroke stay 0 and the image stays null, so
        // onDraw never creates the oval and draws nothing.
        super(context);
        init();
    }

    public Microphone(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.microphone);
        init(a);
        init();
    }

    public Microphone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.microphone);
        init(a);
        init();
    }

    private void init(TypedArray a) {
        progressColor = a.getColor(R.styleable.microphone_microphone_color,
                Color.rgb(0x98, 0xd4, 0x77));
        mPainStroke = (int) a.getDimension(
                R.styleable.microphone_microphone_stroke, 10);
        DisplayMetrics displayMetrics = BaseUtils.getDisPlayMetrics(getContext());
        // The dimension, truncated to whole pixels, is divided by scaledDensity and then 0.5 is
        // added; for example, 30 px at a scaledDensity of 3 gives a stroke width of 10.5.
        mPainStroke = mPainStroke / displayMetrics.scaledDensity + 0.5f;
        image = a.getDrawable(R.styleable.microphone_microphone_image);
        a.recycle();

    }


    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(progressColor);
        mPaint.setStrokeWidth(mPainStroke);
    }




    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // A WRAP_CONTENT side takes the image's intrinsic size and any other side keeps the
            // measured size; the result is written back through setLayoutParams.
            int width = params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? image
                    .getIntrinsicWidth() : getMeasuredWidth();
            params.width = width;

            int height = params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? image
                    .getIntrinsicHeight() : getMeasuredHeight();
            params.height = height;
            setLayoutParams(params);
            Rect bound = new Rect(getPaddingLeft(), getPaddingTop(), width
                    - getPaddingRight(), height - getPaddingBottom());
            oval = new RectF(bound);
            // For example, a 100 by 100 image with no padding gives bounds of 0 to 100 and an oval
            // of 5 to 95.
            oval.left+=5;
            oval.top+=5;
            oval.right-=5;
            oval.bottom -=5;
            image.setBounds(bound);
            image.draw(canvas);
        }
        if (oval != null) {
            // The oval remains from the last draw that had an image, and the arc is drawn
            // clockwise from angle 0.
            canvas.drawArc(oval, 0, sweepAngle, false, mPaint);
        }
    }

    public void setRms(double rmsdb) {
        System.out.println(rmsdb);
        // A level of 25 gives 90 degrees, a quarter arc; 100 gives a full circle; negative levels
        // clamp to 0, and sweeps of 360 or more draw the whole oval.
        sweepAngle = ((float) rmsdb / 100) * 360;
        if(sweepAngle<0) sweepAngle = 0;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }
}
