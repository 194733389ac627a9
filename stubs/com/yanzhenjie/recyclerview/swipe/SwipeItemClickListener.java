// Stand-in for the yanzhenjie recyclerview-swipe library: told which row was clicked.
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;

public interface SwipeItemClickListener {
    void onItemClick(View itemView, int position);
}
