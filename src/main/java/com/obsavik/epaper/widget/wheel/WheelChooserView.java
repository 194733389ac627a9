/*
 * Keeps one current index plus a pixel scrollOffset for the drag in progress. onDraw lays out rows
 * around the centre from both values. onTouchEvent turns the built-up offset into whole-item moves
 * through setCurrentItem, which checks or wraps the index and notifies listeners. Each row is
 * twice the text size tall, and the view asks for five rows of height.
 */
package com.obsavik.epaper.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obsavik.epaper.widget.wheel.i.OnWheelViewChangedListener;
import com.obsavik.epaper.widget.wheel.i.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows the current item in the middle with neighbours above and below;
 * dragging moves by whole items (wrapping when cyclic) and notifies the changing listeners.
 */
public class WheelChooserView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelViewChangedListener> listeners = new ArrayList<>();
    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label = "";
    private float textSize;
    private float lastY;
    private float scrollOffset;

    public WheelChooserView(Context context) {
        this(context, null);
    }

    public WheelChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 sp converted to pixels; setTextSize instead takes a pixel value directly.
        textSize = 20 * context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        // Null becomes empty so drawing never appends the text null.
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void addChangingListener(OnWheelViewChangedListener listener) {
        listeners.add(listener);
    }

    public void removeChangingListener(OnWheelViewChangedListener listener) {
        listeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With no adapter or no items, the call is ignored.
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The double modulo keeps negatives in range: with 12 items, -1 becomes 11 and 13
            // becomes 1.
            index = ((index % count) + count) % count;
        }
        // Listeners hear only real changes, each with the old and new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelViewChangedListener l : listeners) {
                l.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    private float itemHeight() {
        return textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float center = getHeight() / 2f;
        paint.setTextSize(textSize);
        // Draws one extra row past each edge (i from -3 to 3) so rows sliding in during a drag are
        // already painted.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            // Row i sits i row heights from the centre, shifted by the live drag offset.
            float y = center + i * itemHeight() + scrollOffset;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            String text = adapter.getItem(index) + (i == 0 ? label : "");
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // The cast truncates toward zero, so only full rows count. For example, a row
                // height of 80 and an offset of 170 give 2 steps and leave 10.
                int steps = (int) (scrollOffset / itemHeight());
                if (steps != 0) {
                    scrollOffset -= steps * itemHeight();
                    // Dragging down (positive offset) brings earlier items to the centre, hence
                    // the minus. At either end of a non-cyclic wheel the index stays put, but the
                    // offset is still used up.
                    setCurrentItem(currentItem - steps);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a leftover of more than half a row counts as one more step; for
                // example, -50 with a row height of 80 moves to the next item. The offset then
                // resets to 0.
                if (Math.abs(scrollOffset) > itemHeight() / 2) {
                    setCurrentItem(currentItem - (scrollOffset > 0 ? 1 : -1));
                }
                scrollOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
