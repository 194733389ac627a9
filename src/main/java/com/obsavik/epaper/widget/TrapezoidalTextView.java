/*
 * A text view whose constructors chain to the three-argument form, passing null attributes and -1
 * as the default style. In the code shown it draws exactly like AppCompatTextView.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 实现文本梯形显示
 */
public class TrapezoidalTextView extends AppCompatTextView {

    private Paint mBgPaint;
    private Paint mTextPaint;

    public TrapezoidalTextView(Context context) {
        this(context, null);
    }

    public TrapezoidalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TrapezoidalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void initPaint(){
        
    }
}
