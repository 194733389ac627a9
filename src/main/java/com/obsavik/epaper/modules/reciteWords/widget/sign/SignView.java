/*
 * Draws the current month as a seven-column grid under a weekday header. Days the adapter marks
 * SIGNED get a green circle with a white number, and today's number is green. Month length, first
 * weekday and today are read once in the constructor, so they stay fixed while the view lives.
 */
package com.obsavik.epaper.modules.reciteWords.widget.sign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

public class SignView extends View {
    public enum DayType {SIGNED, UNSIGNED}

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SignAdapter mAdapter;
    private int mFirstDayOffset;
    private int mDaysOfMonth;
    private int mToday;

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp is turned into pixels with scaledDensity, so the text follows the user's font-size
        // setting.
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mCirclePaint.setColor(Color.parseColor("#31c27c"));
        Calendar c = Calendar.getInstance();
        mToday = c.get(Calendar.DAY_OF_MONTH);
        mDaysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts SUNDAY as 1, so the offset is 0 to 6 columns, matching WEEK's Sunday
        // start. A month that starts on Wednesday gets 3.
        mFirstDayOffset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    public void setAdapter(SignAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ceiling of cells over 7. An offset of 3 with 31 days gives 40 / 7 = 5 rows, and one
        // extra header row joins the height split.
        int rows = (mFirstDayOffset + mDaysOfMonth + 6) / 7;
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) (rows + 1);
        // Half of ascent plus descent is negative, so subtracting it centres the text vertically
        // on y.
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        float radius = Math.min(cellW, cellH) * 0.4f;
        mTextPaint.setColor(Color.parseColor("#7e8883"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH / 2 - textOffset, mTextPaint);
        }
        for (int day = 0; day < mDaysOfMonth; day++) {
            int cell = mFirstDayOffset + day;
            float cx = cellW * (cell % 7 + 0.5f);
            // Adding 1.5 skips the header row and lands in the middle of the cell.
            float cy = cellH * (cell / 7 + 1.5f);
            boolean signed = mAdapter != null && mAdapter.getType(day) == DayType.SIGNED;
            if (signed) {
                canvas.drawCircle(cx, cy, radius, mCirclePaint);
            }
            mTextPaint.setColor(signed ? Color.WHITE : day + 1 == mToday ? Color.parseColor("#31c27c") : Color.parseColor("#353c38"));
            canvas.drawText(String.valueOf(day + 1), cx, cy - textOffset, mTextPaint);
        }
    }
}
