/*
 * Picker that draws WheelAdapter items around a centre band. Its position is a base item
 * (mInitPosition) plus a pixel offset (mTotalScrollY). Drags change the offset directly. A fling
 * starts an InertiaTimerTask, and a release without a fling calls smoothScroll to step to the
 * nearest row. Tasks post codes to mHandler: 1000 redraws, 2000 snaps, and 3000 folds the offset
 * into the base and notifies the listener.
 */
package com.obsavik.epaper.modules.reciteWords.widget.wheelView.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obsavik.epaper.modules.reciteWords.widget.wheelView.adapter.WheelAdapter;
import com.obsavik.epaper.modules.reciteWords.widget.wheelView.interfaces.IPickerViewData;
import com.obsavik.epaper.modules.reciteWords.widget.wheelView.listener.OnItemSelectedListener;
import com.obsavik.epaper.modules.reciteWords.widget.wheelView.timer.InertiaTimerTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    /**
     * A single daemon thread serves every WheelView, so all wheels' animations take turns on it
     * and it never keeps the process alive.
     */
    private static final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WheelView");
        thread.setDaemon(true);
        return thread;
    });
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private ScheduledFuture<?> mFuture;
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private boolean mIsLoop = true;
    private float mItemHeight;
    /**
     * Volatile because the scheduler thread writes it while the main thread reads it for drawing
     * and touches.
     */
    private volatile int mTotalScrollY;
    private int mInitPosition;
    private float mPreviousY;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                invalidate();
            } else if (msg.what == 2000) {
                smoothScroll();
            } else if (msg.what == 3000) {
                // The item under the centre becomes the new base and the offset resets, so the
                // offset only spans the current gesture.
                mInitPosition = getCurrentItem();
                mTotalScrollY = 0;
                invalidate();
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(mInitPosition);
                }
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        mOuterPaint.setTextSize(textSize);
        mOuterPaint.setColor(0xffa8a8a8);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setTextSize(textSize);
        mCenterPaint.setColor(0xff2a2a2a);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xffd5d5d5);
        // Each row is 2.2 text sizes tall; with scaledDensity 2, 36 px text gives 79.2 px rows.
        mItemHeight = textSize * 2.2f;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelFuture();
                // Replaces any running animation with an inertia task run every 5 ms, fed the
                // vertical velocity. Returning true lets onTouchEvent see the fling and skip its
                // own snap.
                mFuture = mExecutor.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mTotalScrollY = 0;
        mInitPosition = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mIsLoop = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setCurrentItem(int currentItem) {
        // Stopping the animation first keeps a running task from adding its offset to the new
        // base. The listener is not notified.
        cancelFuture();
        mInitPosition = currentItem;
        mTotalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Rounds the offset to whole rows. Base 2 with 130 px and 79.2 px rows gives 2 +
        // round(1.64) = 4.
        int index = mInitPosition + Math.round(mTotalScrollY / mItemHeight);
        // With looping, a double modulo wraps negatives too, so -1 with 5 items gives 4. Without
        // looping, the index is clamped to 0..count-1.
        return mIsLoop ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
    }

    public void cancelFuture() {
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    public int getTotalScrollY() {
        return mTotalScrollY;
    }

    public void setTotalScrollY(int totalScrollY) {
        mTotalScrollY = totalScrollY;
    }

    public boolean isLoop() {
        return mIsLoop;
    }

    public float getItemHeight() {
        return mItemHeight;
    }

    public int getInitPosition() {
        return mInitPosition;
    }

    public int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void smoothScroll() {
        cancelFuture();
        // A non-negative remainder within the current row; -30 px with 79.2 px rows gives 49.2.
        float offset = ((mTotalScrollY % mItemHeight) + mItemHeight) % mItemHeight;
        // Distance to the nearer row edge. Past half a row it moves forward the rest (79.2 - 49.2
        // = 30); otherwise it moves back by the offset. The array lets the task update it.
        final float[] left = {offset > mItemHeight / 2 ? mItemHeight - offset : -offset};
        if (Math.abs(left[0]) <= 1) {
            mHandler.sendEmptyMessage(3000);
            return;
        }
        mFuture = mExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (Math.abs(left[0]) <= 1) {
                    cancelFuture();
                    mHandler.sendEmptyMessage(3000);
                    return;
                }
                // Each 10 ms tick moves a truncated tenth of what is left, at least one pixel. So
                // 30 px moves 3, then 2 (from 2.7), until within 1 px.
                int step = (int) (left[0] * 0.1f);
                if (step == 0) {
                    step = left[0] < 0 ? -1 : 1;
                }
                mTotalScrollY += step;
                left[0] -= step;
                mHandler.sendEmptyMessage(1000);
            }
        }, 10, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event goes through the detector first; with this listener it returns true only when
        // onFling ran on the release.
        boolean fling = mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                mPreviousY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y keeps the view's own movement out of the delta. A finger moving up
                // gives a positive dy, which advances to later items.
                float dy = mPreviousY - event.getRawY();
                mPreviousY = event.getRawY();
                mTotalScrollY += (int) dy;
                if (!mIsLoop) {
                    // Without looping, clamping keeps the centre between the first and last item;
                    // base 2 of 5 items allows -2 to +2 rows.
                    float top = -mInitPosition * mItemHeight;
                    float bottom = (getItemsCount() - 1 - mInitPosition) * mItemHeight;
                    mTotalScrollY = (int) Math.max(top, Math.min(bottom, mTotalScrollY));
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action snap to a row, unless a fling just started and
                // supplies its own motion.
                if (!fling) {
                    smoothScroll();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float center = getHeight() / 2f;
        float half = mItemHeight / 2;
        canvas.drawLine(0, center - half, getWidth(), center - half, mLinePaint);
        canvas.drawLine(0, center + half, getWidth(), center + half, mLinePaint);
        // Floor, unlike truncation, keeps the offset in [0, row height) when negative: -30 px
        // gives change -1 and an offset of 49.2.
        int change = (int) Math.floor(mTotalScrollY / mItemHeight);
        float offset = mTotalScrollY - change * mItemHeight;
        float textOffset = (mCenterPaint.descent() + mCenterPaint.ascent()) / 2;
        // i runs from -3 to 3, one row past each visible edge, so rows sliding in are already
        // drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mInitPosition + change + i;
            if (mIsLoop) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = center + i * mItemHeight - offset;
            Object item = mAdapter.getItem(index);
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            canvas.drawText(text, getWidth() / 2f, y - textOffset, Math.abs(y - center) < half ? mCenterPaint : mOuterPaint);
        }
    }
}
