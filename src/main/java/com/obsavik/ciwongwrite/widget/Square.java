/*
 * Draws one pen-colour swatch as a bitmap, chosen from red, black or blue and from a selected or
 * plain state. The constructors read the colour, and in the two-argument form the checked flag,
 * from the graph styleable, and then init sizes the view to match the bitmap. getDrawBitmap is the
 * one place that turns this state into both the bitmap and the color value. It runs again on every
 * draw, so setSelected and cancelSelected only change the flag and invalidate.
 */
package com.obsavik.ciwongwrite.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obsavik.ciwongwrite.R;

public class Square extends View {
    private final static int COLOR_RED = 0;//红笔
    private final static int COLOR_BLACK = 1;//黑笔
    private final static int COLOR_BLUE = 2;//蓝笔

    private boolean isSelected; // 是否被选中

    /**
     * Holds one of the COLOR_ constants (0 red, 1 black, 2 blue); any other value falls through
     * the switch in getDrawBitmap.
     */
    private int colorEnum;//笔的颜色

    private Bitmap drawBitmap; // 根据 colorNum 取得的 BitMap

    /**
     * Set only inside getDrawBitmap; it stays 0 if colorEnum is outside 0 to 2.
     */
    private int color;

    private Resources mResources;

    public Square(Context context) {
        super(context);
        init();
    }

    public Square(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.graph);
        // When the attribute is absent, the view falls back to COLOR_BLACK (1).
        colorEnum = mTypedArray.getColor(R.styleable.graph_colors,COLOR_BLACK);
        isSelected = mTypedArray.getBoolean(R.styleable.graph_checked, false);
        mTypedArray.recycle(); // 每次使用完 TypedArray 后最好调用 recycle 方法
        init();
    }

    public Square(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        final TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.graph);
        colorEnum = mTypedArray.getColor(R.styleable.graph_colors,COLOR_BLACK);
        mTypedArray.recycle(); // 每次使用完 TypedArray 后最好调用 recycle 方法
        init();
    }

    public int getColor(){
        return color;
    }

    private void init() {
        mResources = getContext().getResources();
        getDrawBitmap();
        // The bitmap must be decoded first, because the view takes the bitmap's width and height
        // as its own size.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(drawBitmap.getWidth(),drawBitmap.getHeight());
        this.setLayoutParams(params);
    }

    /**
     * Returns the pen's color so the caller can use it. The invalidate leads to onDraw, which
     * swaps in the selected bitmap.
     */
    public int setSelected() {
        isSelected = true;
        this.invalidate();
        return color;
    }

    public void cancelSelected() {
        isSelected = false;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paint object for this View
        final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Decoding again on each draw is what makes a change to isSelected show up on screen.
        getDrawBitmap();
        canvas.drawBitmap(drawBitmap, 0, 0, mPaint);
    }

    private void getDrawBitmap() {
        // This default is kept when colorEnum matches no case, so those views show the plain black
        // image.
        int bitmapResId = R.mipmap.paint_style_balck;
        switch (colorEnum){
            case COLOR_BLACK:
                color = Color.BLACK;
                bitmapResId = isSelected ? R.mipmap.paint_style_balck_select : R.mipmap.paint_style_balck;
                break;
            case COLOR_BLUE:
                color = Color.BLUE;
                bitmapResId = isSelected ? R.mipmap.paint_style_blue_select : R.mipmap.paint_style_blue;
                break;
            case COLOR_RED:
                color = Color.RED;
                bitmapResId = isSelected ? R.mipmap.paint_style_red_select : R.mipmap.paint_style_red;
                break;
        }
        drawBitmap = BitmapFactory.decodeResource(mResources, bitmapResId);
    }
}
