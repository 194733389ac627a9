/*
 * Draws 15 vertical gray lines, spaced 40 pixels apart, each centered on y = 100 with a random
 * half-length. addRandomY fills the coordinate array with new spans. onDraw skips slots that are
 * still null, so nothing appears before the first call. addRandomY does not invalidate, so new
 * spans show only on the next redraw.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 线性波浪显示
 */
public class LineWaveView extends View {

    protected Paint mPaint = null;

    /**
     * Going by addRandomY, maxLine is the base half-length and minLine is the width of the random
     * range added to it.
     */
    private int minLine = 30;
    private int maxLine = 50;
    private int middleLine = 100;

    public LineWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setColor(Color.GRAY);// 用于构造画笔颜色
        mPaint.setStrokeWidth(3f);// 粗细
    }

    public LineWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(3f);// 粗细
    }

    /**
     * All slots start null.
     */
    private Coordinate[] coordinate = new Coordinate[15];

    public void addRandomY() {
        for (int i = 0; i < coordinate.length; i++) {
            // The int cast truncates, so the half-length runs from 50 to 79; for example, a random
            // value of 0.5 gives 65, a line from y = 35 to y = 165.
            int randomY = maxLine + (int) (minLine * Math.random());
            coordinate[i] = new Coordinate(middleLine - randomY, middleLine + randomY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < coordinate.length; i++) {
            // The slots sit at x = 40, 80, ..., 600; any line past the view's width is clipped.
            int x = 40 * (i + 1);
            if (coordinate[i] != null) {
                canvas.drawLine(x, coordinate[i].fromY, x, coordinate[i].toY, mPaint);
            }
        }
    }

    class Coordinate {
        public Coordinate() {
        }

        public Coordinate(int fromY, int toY) {
            this.fromY = fromY;
            this.toY = toY;
        }

        public int fromY;
        public int toY;
    }
}
