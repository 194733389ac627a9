package com.obsavik.epaper.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads each item by mSpace on the left, right and bottom. Only adapter position 0 also gets top
 * padding, so the gap between rows stays one mSpace.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int mSpace;
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;

        //Add top margin only for the first item to avoid double space between items
        if(parent.getChildAdapterPosition(view) == 0)
            outRect.top = mSpace;
        if (mTop >= 0) {
            outRect.top = mTop;
            outRect.bottom = mBottom;
        }
    }

    public SpaceItemDecoration(int space){
        mSpace = space;
    }

    int mTop = -1, mBottom = -1;
    /** Sizes in dp: space left and right, top and bottom of every item. */
    public SpaceItemDecoration(Context context, int space, int top, int bottom){
        float density = context.getResources().getDisplayMetrics().density;
        mSpace = (int) (space * density);
        mTop = (int) (top * density);
        mBottom = (int) (bottom * density);
    }

}
