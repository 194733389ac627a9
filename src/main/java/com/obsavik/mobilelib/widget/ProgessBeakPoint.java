/*
 * Draws a horizontal bar split into equal segments, colouring segments up to the current index as
 * read and marking the end of each segment except the last. Callers set the segment count with
 * setPoint, then call setInit; the next draw rebuilds the segments from the view's current width.
 * reDraw updates the current index and requests a redraw.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class ProgessBeakPoint extends View {

    private Context mContext;
    protected Paint mPaint = null;
    private int w;
    private int point;
    private int currentPoint = 0;
    private Breakpoint[] bps;

    private final int NORMAL_COLOR =Color.parseColor("#66ececec");
    private final int READ_COLOR= Color.parseColor("#19B200");
    private final int BLANK_COLOR= Color.parseColor("#00000000");//透明色，断点用

    private Handler mHandler=new Handler();

    private boolean init=false;
    public ProgessBeakPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        // Stroke width 4 sets the bar's thickness, centred on the view's vertical midpoint.
        mPaint.setStrokeWidth(4);
    }

    private void initbreakPoint(){
        // Float division: with w = 300 and point = 3, cu = 100, giving segments 0–100, 100–200 and
        // 200–300. With point = 0 the array is empty and nothing is drawn; a negative point makes
        // the allocation throw.
        Float cu=w*1.0f/point;
        bps=new Breakpoint[point];
        for(int i=0;i<point;i++){
            bps[i]=new Breakpoint();
            bps[i].setPy(cu*i);
            bps[i].setPyTo(cu*(i+1));
            bps[i].setIsread(false);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The width is read on every draw, but segments are rebuilt only when setInit raised the
        // flag, so after a size change the old positions stay until setInit is called again.
        w=this.getWidth();
        if(init){
            initbreakPoint();
            init=false;
        }
        super.draw(canvas);
        int startY = this.getHeight() / 2;
        if (bps != null && bps.length > 0) {
            for (int i = 0; i < bps.length; i++) {
                // currentPoint starts at 0, so the first segment shows as read even before reDraw;
                // with currentPoint = 1 the first two segments are read.
                if (i <= currentPoint) {
                    mPaint.setColor(READ_COLOR);
                } else {
                    mPaint.setColor(NORMAL_COLOR);
                }
                canvas.drawLine(bps[i].getPy(), startY, bps[i].getPyTo(), startY, mPaint);
                if (i != bps.length - 1) {
                    if (i <= currentPoint) {
                        mPaint.setColor(NORMAL_COLOR);
                    } else {
                        mPaint.setColor(BLANK_COLOR);
                    }
                    // A 2-pixel mark at each segment's end, painted in the unread colour over read
                    // segments and in the transparent colour over unread ones.
                    canvas.drawLine(bps[i].getPyTo() - 2, startY, bps[i].getPyTo(), startY, mPaint);
                }
            }
        }
    }
    public void reDraw(final int currentPoint){
        // invalidate only schedules a later draw, and that draw reads currentPoint after this
        // assignment.
        this.invalidate();
        this.currentPoint = currentPoint;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getPoint() {
        return point;
    }

    public int getCurrentPoint() {
        return currentPoint;
    }

    public void setInit(){
        this.init=true;
    }

    private class Breakpoint{
        float py;
        float pyTo;
        boolean isread;

        public float getPy() {
            return py;
        }

        public void setPy(float py) {
            this.py = py;
        }

        public float getPyTo() {
            return pyTo;
        }

        public void setPyTo(float pyTo) {
            this.pyTo = pyTo;
        }

        public boolean isIsread() {
            return isread;
        }

        public void setIsread(boolean isread) {
            this.isread = isread;
        }
    }
}
