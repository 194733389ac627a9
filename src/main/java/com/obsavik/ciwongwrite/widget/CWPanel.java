/*
 * Linear layout that rules horizontal lines below its first child when pager is 1. setPager and
 * size changes request a redraw, and onDraw passes a line count to drawMathLine, which steps down
 * from the child's bottom. generateJournal returns a same-sized copy of a bitmap.
 */
package com.obsavik.ciwongwrite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CWPanel extends LinearLayout {

    private static final int PAPER_LINE_WIDTH = 1;
    private static final int PAPER_LINE_HIGHT = 60;// 线之间行高
    private static final int HOLE_MARGIN = 48;
    private static final int HOLE_MARGIN_LEFT = 20;

    public CWPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CWPanel(Context context) {
        super(context);
        init(context);
    }

    public CWPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private Paint linePaint;
    private int pager;

    private void init(Context context) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setDither(true);

        linePaint.setColor(0xffded9cb); // 横条的颜色
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }

    public void setPager(int pager) {
        this.pager = pager;
        invalidate();
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, with the input drawn at the origin and
     * nothing added.
     */
    public Bitmap generateJournal(Bitmap bitmap) {
        int lineHNUm = (bitmap.getHeight() - 40) / 96;
        Bitmap compositeImg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(compositeImg);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return compositeImg;
    }

    /**
     * Reads getChildAt(0), so the panel must hold at least one child when it draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getMeasuredHeight();
        int lineNums = height - (getChildAt(0).getMeasuredHeight()) / 61;
        int eMathLineNums = (height - 40) / 96;
        if (pager == 1) {
            // 绘制数学横条
            drawMathLine(lineNums, canvas);
        }
    }

    public int getPager() {
        return pager;
    }

    /**
     * Each pass adds 60 and then 1, so lines are 61 pixels apart and each ends one pixel lower
     * than it starts. With a 100-pixel child, the first line runs from (25,160) to (width-8,161)
     * and the second from (25,221) to (width-8,222).
     */
    private void drawMathLine(int lineNums, Canvas canvas) {
        int width = getMeasuredWidth();
        int linenum = getChildAt(0).getMeasuredHeight();
        for (int i = 0; i < lineNums; i++) {
            linenum += PAPER_LINE_HIGHT;
            canvas.drawLine(25, linenum, width - 8, ++linenum, linePaint);
        }
    }

}
