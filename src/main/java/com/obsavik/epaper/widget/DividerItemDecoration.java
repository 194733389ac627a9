/*
 * Reserves space after each item in getItemOffsets and paints a filled rectangle into that space
 * in onDraw. Both steps ask hasDivider first, so subclasses can skip items. Any orientation value
 * other than VERTICAL_LIST is treated as horizontal.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Solid divider between RecyclerView items: orientation 1 draws a line under each item, 0 a line
 * right of each item. Height is in px; the colour is a colour resource.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int orientation;
    protected final int dividerHeight;

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int colorResId) {
        this(orientation, dividerHeight, ContextCompat.getColor(context, colorResId));
    }

    /**
     * Takes an already resolved ARGB colour; the public constructor resolves the resource id and
     * delegates here.
     */
    protected DividerItemDecoration(int orientation, int dividerHeight, int color) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Whether the item at this adapter position gets a divider. */
    protected boolean hasDivider(RecyclerView parent, int position) {
        return true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Zero offsets reserve no space for items without a divider.
        if (!hasDivider(parent, parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL_LIST) {
            // Reserves dividerHeight px below the item, the same band that onDraw fills.
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, and onDraw paints beneath the item views.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL_LIST) {
                // Starts below the bottom margin and spans the parent's width inside its padding;
                // e.g. child bottom 200, margin 8 and height 2 fill y 208 to 210.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerHeight, paint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerHeight, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
