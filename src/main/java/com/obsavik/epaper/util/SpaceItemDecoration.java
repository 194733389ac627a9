package com.obsavik.epaper.util;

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
    }

    public SpaceItemDecoration(int space){
        mSpace = space;
    }

}
